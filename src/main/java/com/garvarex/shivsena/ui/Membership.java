package com.garvarex.shivsena.ui;

/**
 * Shows the membership form as Survey shows its form.
 */
public class Membership extends Survey {

    public Membership() {
        title = "Membership form";
        formUrl = "http://portal.example/politician/index.php/register/membership";
    }
}
