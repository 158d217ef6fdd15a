/*
 * Same inflation as the first slide; the constructor swaps in the third slide's title and text
 * ids.
 */
package app.club.appic.routersetting.WelcomeFragments;

import app.club.appic.routersetting.R;

/**
 * Welcome slide 3: the password generator.
 */
public class WelcomeFragment_3 extends WelcomeFragment_1 {
    public WelcomeFragment_3() {
        titleId = R.string.welcome_3_title;
        textId = R.string.welcome_3_text;
    }
}
