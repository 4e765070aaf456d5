/*
 * Prepares CautionFragment in the same order as its alarm sibling. Before the parent's onCreate,
 * init_ fills the managers and copies mType out of the arguments. onCreateView falls back to
 * inflating fragment_alert. onViewCreated notifies this fragment's notifier, which makes
 * onViewChanged bind tvMsg and the btnOk click and then call afterViews. FragmentBuilder_ writes
 * mType into the argument bundle, and onDestroyView clears the cached view and tvMsg.
 */
package com.android.handson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Subclass of CautionFragment that fills in the managers, the "mType" argument and its views.
 * Instances come from builder().
 */
public final class CautionFragment_
  extends CautionFragment
  implements HasViews, OnViewChangedListener
{

    public static final String M_TYPE_ARG = "mType";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the registration inside init_ reaches it; the previous
        // one comes back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null whenever no content view is held, that is before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent chain returns no view unless it overrides onCreateView, so the shared alert
        // layout is inflated without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_alert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the view is gone, dropping the cached view and tvMsg keeps the old tree from being
        // held; the next view is bound afresh.
        super.onDestroyView();
        contentView_ = null;
        tvMsg = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.mPrefsManager = new PrefsManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so CautionFragment sees the caller's mType from the start.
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

    public void onViewChanged(HasViews hasViews) {
        tvMsg = ((TextView) hasViews.findViewById(R.id.tvMsg));
        View view_btnOk = hasViews.findViewById(R.id.btnOk);
        if (view_btnOk!= null) {
            view_btnOk.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    btnOk();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * A missing bundle or key leaves mType at 0, which shows caution_end.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_TYPE_ARG)) {
                this.mType = args_.getInt(M_TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CautionFragment>
    {


        /**
         * Example: builder().mType(1).build() yields a CautionFragment_ with mType 1 in its
         * arguments, and afterViews then shows caution_5_min.
         */
        @Override
        public CautionFragment build() {
            CautionFragment_ fragment_ = new CautionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable; calling it again overwrites the earlier value, so the last one before build
         * wins.
         */
        public FragmentBuilder_ mType(int mType) {
            args.putInt(M_TYPE_ARG, mType);
            return this;
        }

    }

}
