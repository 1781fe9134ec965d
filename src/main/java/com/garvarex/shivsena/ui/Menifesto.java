package com.garvarex.shivsena.ui;

/**
 * Shows the Manifesto page as President shows its page.
 */
public class Menifesto extends President {

    public Menifesto() {
        title = "Manifesto";
        pageUrl = "http://portal.example/politician/html/menifesto_marathi.html";
    }
}
