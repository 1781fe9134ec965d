package com.garvarex.shivsena.ui;

/**
 * Shows the Party Details page as President shows its page.
 */
public class PartyDetail extends President {

    public PartyDetail() {
        title = "Party Details";
        pageUrl = "http://portal.example/politician/html/party_detail_marathi.html";
    }
}
