package com.nornetia.machine.games.prizeclaw.us.country;

// A country or region for the phone number: its name and dialling code (without the "+")
public class Country {
    public String name;
    public String code;
}
