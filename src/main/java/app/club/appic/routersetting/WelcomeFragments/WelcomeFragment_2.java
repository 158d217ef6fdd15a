/*
 * Reuses the first slide's layout and inflation, changing only the two string ids it shows.
 */
package app.club.appic.routersetting.WelcomeFragments;

import app.club.appic.routersetting.R;

/**
 * Welcome slide 2: the gateway's admin page.
 */
public class WelcomeFragment_2 extends WelcomeFragment_1 {
    public WelcomeFragment_2() {
        titleId = R.string.welcome_2_title;
        textId = R.string.welcome_2_text;
    }
}
