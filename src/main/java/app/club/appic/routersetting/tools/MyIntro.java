/*
 * Shows three welcome slides through AppIntro2, with skip and progress buttons and a fade between
 * slides, and closes the activity when the user finishes or skips.
 */
package app.club.appic.routersetting.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.club.appic.routersetting.WelcomeFragments.WelcomeFragment_1;
import app.club.appic.routersetting.WelcomeFragments.WelcomeFragment_2;
import app.club.appic.routersetting.WelcomeFragments.WelcomeFragment_3;

import com.github.paolorotolo.appintro.AppIntro2;

public class MyIntro extends AppIntro2 {
    WelcomeFragment_1 firstSlide;
    WelcomeFragment_2 secondSlide;
    WelcomeFragment_3 thirdSlide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstSlide = new WelcomeFragment_1();
        secondSlide = new WelcomeFragment_2();
        thirdSlide = new WelcomeFragment_3();
        // Slides appear in the order they are added.
        addSlide(firstSlide);
        addSlide(secondSlide);
        addSlide(thirdSlide);
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setFadeAnimation();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // finish runs after the library's own handling and closes this activity.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

}
