/*
 * Single-method callback that receives the Country that was picked.
 */
package com.nornetia.machine.games.prizeclaw.us.country;

public interface OnPick {
    void onPick(Country country);
}
