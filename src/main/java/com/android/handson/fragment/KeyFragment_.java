/*
 * Extends KeyFragment and fills in its managers, its seq argument and its view fields around the
 * fragment lifecycle. onCreate injects the managers and seq before the parent's onCreate runs, and
 * registers this object with a private notifier. onCreateView falls back to a default layout when
 * the parent returns no view. onViewCreated then fires the notifier, which calls onViewChanged to
 * look up views, attach click handlers and finally run afterViews. onDestroyView drops every view
 * reference, and builder() creates instances with seq stored in the arguments bundle.
 */
package com.android.handson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.handson.R;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.LoadingManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager_;
import com.android.handson.manager.UserManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeyFragment_ extends KeyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which builder() stores seq and injectFragmentArguments_ reads it; both of those
     * use the literal "seq", so this constant must stay equal to it.
     */
    public static final String SEQ_ARG = "seq";
    /**
     * Holds the listeners registered during init_ and calls them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of this fragment; findViewById searches only inside it, and it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;

    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier is swapped in only around init_, so that registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous one is put back afterwards,
        // leaving the static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so KeyFragment's own onCreate already sees the
        // managers and seq set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // Returns null before the view is created or after it is destroyed, which is why
        // onViewChanged checks each looked-up view for null.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent may build its own view; only when it returns null is fragment_mobile_key
        // inflated, with attachToRoot false because the framework adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_mobile_key, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        // References are cleared only after the parent's onDestroyView has run, so it can still
        // use them; clearing them lets the old view hierarchy be released while the fragment
        // instance lives on.
        super.onDestroyView();
        contentView_ = null;
        ibShow = null;
        ibLock = null;
        ibUnLock = null;
        ibSound = null;
        ibWarning = null;
        btnReturn = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // PrefsManager_ is constructed anew for each fragment, while the other four managers are
        // obtained through getInstance_.
        mPrefsManager = new PrefsManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // seq is copied from the arguments here, before the parent's onCreate.
        injectFragmentArguments_();
        mUserManager = UserManager_.getInstance_(getActivity());
        mResManager = ResourceManager_.getInstance_(getActivity());
        mApiManager = ApiManager_.getInstance_(getActivity());
        mLoadingManager = LoadingManager_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged only after the parent has handled the view, by which point
        // onCreateView has set contentView_ and lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * For example, KeyFragment_.builder().seq(5).build() returns a fragment whose arguments hold
     * 5, which onCreate later copies into the seq field.
     */
    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup goes through findViewById, so an id missing from the layout leaves its field
        // null and its listener below is skipped.
        ibShow = (ImageButton)hasViews.findViewById(R.id.ibShow);
        ibLock = (ImageButton)hasViews.findViewById(R.id.ibLock);
        ibUnLock = (ImageButton)hasViews.findViewById(R.id.ibUnLock);
        ibSound = (ImageButton)hasViews.findViewById(R.id.ibSound);
        ibWarning = (ImageButton)hasViews.findViewById(R.id.ibWarning);
        btnReturn = (Button)hasViews.findViewById(R.id.btnReturn);
        View viewRlTop = hasViews.findViewById(R.id.rlTop);
        View viewBtnEmerCall = hasViews.findViewById(R.id.btnEmerCall);
        if(ibLock != null)
            ibLock.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibLock();
                }

            });
        if(ibUnLock != null)
            ibUnLock.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibUnLock();
                }

            });
        if(ibSound != null)
            ibSound.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibSound();
                }

            });
        if(ibWarning != null)
            ibWarning.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibWarning();
                }

            });
        // Tapping either the rlTop container or the ibShow button calls ibShow.
        if(viewRlTop != null)
            viewRlTop.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibShow();
                }

            });
        if(ibShow != null)
            ibShow.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    ibShow();
                }

            });
        if(btnReturn != null)
            btnReturn.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    btnReturn();
                }

            });
        if(viewBtnEmerCall != null)
            viewBtnEmerCall.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View v)
                {
                    btnEmerCall();
                }

            });
        // afterViews runs last, once every view field and click handler is in place.
        afterViews();
    }

    private void injectFragmentArguments_()
    {
        Bundle args = getArguments();
        // Without arguments, or without the key, seq keeps whatever value it already had.
        if(args != null && args.containsKey("seq"))
            seq = args.getInt("seq");
    }



    /**
     * Collects arguments in the inherited args bundle; each setter returns this so calls can be
     * chained.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, KeyFragment>
    {

        public KeyFragment build()
        {
            // The returned object is the subclass typed as KeyFragment, so the injection above
            // happens on it.
            KeyFragment_ fragment = new KeyFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ seq(int seq)
        {
            args.putInt("seq", seq);
            return this;
        }

        public FragmentBuilder_()
        {
        }
    }

}
