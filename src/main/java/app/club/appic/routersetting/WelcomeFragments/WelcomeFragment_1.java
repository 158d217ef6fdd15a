/*
 * Inflates one shared slide layout and fills its title and text from two resource ids. Subclasses
 * only assign other ids in their constructors, which run before onCreateView reads them.
 */
package app.club.appic.routersetting.WelcomeFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.club.appic.routersetting.R;

/**
 * First welcome slide: the router list. The other slides reuse its layout with their own texts.
 */
public class WelcomeFragment_1 extends Fragment {
    /**
     * Protected and not final so each subclass constructor can replace them. They are read only
     * when the view is built, so the constructor's values are the ones shown.
     */
    protected int titleId = R.string.welcome_1_title;
    protected int textId = R.string.welcome_1_text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.welcome_slide, container, false);
        ((TextView) rootview.findViewById(R.id.slide_title)).setText(titleId);
        ((TextView) rootview.findViewById(R.id.slide_text)).setText(textId);
        return rootview;
    }
}
