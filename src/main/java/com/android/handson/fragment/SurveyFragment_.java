/*
 * Extends SurveyFragment to provide its layout, managers, view fields, the send-button handler and
 * the reserve argument. onCreate makes this instance's OnViewChangedNotifier current while init_
 * runs, so the fragment registers with it, and then restores the previous one. onCreateView
 * inflates fragment_servey unless the parent returns its own view. onViewCreated fires the
 * notifier, and onViewChanged binds the three rows and twenty-one answer buttons, hooks btnSurvey
 * and calls afterViews. onDestroyView releases those references, and builder() returns a fragment
 * carrying the reserve model.
 */
package com.android.handson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.handson.R;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.LoadingManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager_;
import com.android.handson.manager.UserManager_;
import com.android.handson.model.ReserveModel;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyFragment_
  extends SurveyFragment
  implements HasViews, OnViewChangedListener
{

    /**
     * Equal to the literal key used by injectFragmentArguments_ and the builder's reserve setter.
     */
    public static final String RESERVE_ARG = "reserve";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current, because registerOnViewChangedListener
        // adds the listener to the current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the view kept in contentView_, so lookups return null outside the span
        // from onCreateView to onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence. Otherwise the survey layout is inflated without
        // attaching, as the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_servey, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every reference to the old view hierarchy while the fragment itself may be kept,
        // and the next onViewChanged assigns them again.
        contentView_ = null;
        llFirst = null;
        llSecond = null;
        llThird = null;
        ibOne = null;
        ibTwo = null;
        ibThree = null;
        ibFour = null;
        ibFive = null;
        ibSix = null;
        ibSeven = null;
        ibOne_2 = null;
        ibTwo_2 = null;
        ibThree_2 = null;
        ibFour_2 = null;
        ibFive_2 = null;
        ibSix_2 = null;
        ibSeven_2 = null;
        ibOne_3 = null;
        ibTwo_3 = null;
        ibThree_3 = null;
        ibFour_3 = null;
        ibFive_3 = null;
        ibSix_3 = null;
        ibSeven_3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.mPrefsManager = new PrefsManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sets reserve before the parent onCreate and before any view exists.
        injectFragmentArguments_();
        mUserManager = UserManager_.getInstance_(getActivity());
        mResManager = ResourceManager_.getInstance_(getActivity());
        mApiManager = ApiManager_.getInstance_(getActivity());
        mLoadingManager = LoadingManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * afterViews comes last because it sets listeners on the answer buttons and reaches llFirst to
     * llThird through setValue, so every field must be bound first. A missing send button simply
     * gets no listener.
     */
    public void onViewChanged(HasViews hasViews) {
        llFirst = ((LinearLayout) hasViews.findViewById(R.id.llFirst));
        llSecond = ((LinearLayout) hasViews.findViewById(R.id.llSecond));
        llThird = ((LinearLayout) hasViews.findViewById(R.id.llThird));
        ibOne = ((Button) hasViews.findViewById(R.id.ibOne));
        ibTwo = ((Button) hasViews.findViewById(R.id.ibTwo));
        ibThree = ((Button) hasViews.findViewById(R.id.ibThree));
        ibFour = ((Button) hasViews.findViewById(R.id.ibFour));
        ibFive = ((Button) hasViews.findViewById(R.id.ibFive));
        ibSix = ((Button) hasViews.findViewById(R.id.ibSix));
        ibSeven = ((Button) hasViews.findViewById(R.id.ibSeven));
        ibOne_2 = ((Button) hasViews.findViewById(R.id.ibOne_2));
        ibTwo_2 = ((Button) hasViews.findViewById(R.id.ibTwo_2));
        ibThree_2 = ((Button) hasViews.findViewById(R.id.ibThree_2));
        ibFour_2 = ((Button) hasViews.findViewById(R.id.ibFour_2));
        ibFive_2 = ((Button) hasViews.findViewById(R.id.ibFive_2));
        ibSix_2 = ((Button) hasViews.findViewById(R.id.ibSix_2));
        ibSeven_2 = ((Button) hasViews.findViewById(R.id.ibSeven_2));
        ibOne_3 = ((Button) hasViews.findViewById(R.id.ibOne_3));
        ibTwo_3 = ((Button) hasViews.findViewById(R.id.ibTwo_3));
        ibThree_3 = ((Button) hasViews.findViewById(R.id.ibThree_3));
        ibFour_3 = ((Button) hasViews.findViewById(R.id.ibFour_3));
        ibFive_3 = ((Button) hasViews.findViewById(R.id.ibFive_3));
        ibSix_3 = ((Button) hasViews.findViewById(R.id.ibSix_3));
        ibSeven_3 = ((Button) hasViews.findViewById(R.id.ibSeven_3));
        View view_btnSurvey = hasViews.findViewById(R.id.btnSurvey);
        if (view_btnSurvey!= null) {
            view_btnSurvey.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    btnSurvey();
                }

            }
            );
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // reserve is assigned only when the reserve key exists.
        if (args_ != null) {
            if (args_.containsKey("reserve")) {
                this.reserve = ((ReserveModel) args_.getSerializable("reserve"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SurveyFragment>
    {


        @Override
        public SurveyFragment build() {
            // Returns the subclass so that the view binding and argument injection above take
            // effect.
            SurveyFragment_ fragment_ = new SurveyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining. The value is read back by injectFragmentArguments_
         * during onCreate.
         */
        public FragmentBuilder_ reserve(ReserveModel reserve) {
            args.putSerializable("reserve", reserve);
            return this;
        }

    }

}
