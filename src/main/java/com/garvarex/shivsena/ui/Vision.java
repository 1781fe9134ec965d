package com.garvarex.shivsena.ui;

/**
 * Shows the Vision page as President shows its page.
 */
public class Vision extends President {

    public Vision() {
        title = "Vision";
        pageUrl = "http://portal.example/politician/html/vision_marathi.html";
    }
}
