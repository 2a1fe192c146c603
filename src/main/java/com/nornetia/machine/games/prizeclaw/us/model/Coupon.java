/*
 * Holds one coupon's values in private fields, each with a plain getter and setter. No checks run,
 * so LeftDays is not held within SumDays and negative counts are kept as given.
 */
package com.nornetia.machine.games.prizeclaw.us.model;

//卡券

public class Coupon {

    private int ID;
    private int LeftDays;
    private int SumDays;
    private boolean IsClaim;
    private int Type;
    private String Images;
    private String Name;
    private int FirstNumber;
    private int DaylyNumber;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLeftDays() {
        return LeftDays;
    }

    public void setLeftDays(int LeftDays) {
        this.LeftDays = LeftDays;
    }

    public int getSumDays() {
        return SumDays;
    }

    public void setSumDays(int SumDays) {
        this.SumDays = SumDays;
    }

    /**
     * The boolean getter takes the is prefix plus the field name, giving isIsClaim.
     */
    public boolean isIsClaim() {
        return IsClaim;
    }

    public void setIsClaim(boolean IsClaim) {
        this.IsClaim = IsClaim;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String Images) {
        this.Images = Images;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getFirstNumber() {
        return FirstNumber;
    }

    public void setFirstNumber(int FirstNumber) {
        this.FirstNumber = FirstNumber;
    }

    public int getDaylyNumber() {
        return DaylyNumber;
    }

    public void setDaylyNumber(int DaylyNumber) {
        this.DaylyNumber = DaylyNumber;
    }
}
