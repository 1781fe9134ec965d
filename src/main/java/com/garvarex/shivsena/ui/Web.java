package com.garvarex.shivsena.ui;

/**
 * Shows the Web page as President shows its page.
 */
public class Web extends President {

    public Web() {
        title = "Web";
        pageUrl = "http://portal.example/";
    }
}
