/*
 * Extends RideInfoFragment to supply its layout, managers, view fields, button handlers and the
 * reserve argument. During onCreate it makes its own OnViewChangedNotifier current, so init_
 * registers this fragment with it, creates the prefs manager, reads the reserve argument and
 * fetches the shared managers before the parent onCreate runs. onCreateView inflates
 * fragment_ride_info unless the parent returns a view. onViewCreated then fires the notifier,
 * whose onViewChanged binds the fields, hooks three buttons and runs afterViews. onDestroyView
 * drops the view references, and builder() makes instances that carry the reserve model.
 */
package com.android.handson.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public final class RideInfoFragment_
  extends RideInfoFragment
  implements HasViews, OnViewChangedListener
{

    /**
     * Equals the literal key that injectFragmentArguments_ reads and FragmentBuilder_.reserve
     * writes.
     */
    public static final String RESERVE_ARG = "reserve";
    private View contentView_;
    /**
     * Belongs to this instance: onCreate makes it current so init_ registers this fragment with
     * it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, which is put back at the
        // end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the view made by onCreateView, so before that or after onDestroyView this
        // returns null, and onViewChanged would leave every field null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins, and the layout is inflated only as a fallback,
        // with attachToRoot false because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ride_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the cached references are cleared here, and
        // onViewChanged assigns them again for the next view.
        contentView_ = null;
        tvDistance = null;
        tvSession = null;
        tvSpeed = null;
        tvName = null;
        ivBanner = null;
        scrollView = null;
        llInfo = null;
        ivCopy = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.mPrefsManager = new PrefsManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the parent onCreate, so reserve is already set when that code runs.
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
     * Fields are bound before afterViews runs, so afterViews can use them. A button absent from
     * the layout gets no listener.
     */
    public void onViewChanged(HasViews hasViews) {
        tvDistance = ((TextView) hasViews.findViewById(R.id.tvDistance));
        tvSession = ((TextView) hasViews.findViewById(R.id.tvSession));
        tvSpeed = ((TextView) hasViews.findViewById(R.id.tvSpeed));
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        ivBanner = ((ImageView) hasViews.findViewById(R.id.ivBanner));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView));
        llInfo = ((LinearLayout) hasViews.findViewById(R.id.llInfo));
        ivCopy = ((ImageView) hasViews.findViewById(R.id.ivCopy));
        View view_ibFB = hasViews.findViewById(R.id.ibFB);
        View view_ibTwtter = hasViews.findViewById(R.id.ibTwtter);
        View view_ibWhats = hasViews.findViewById(R.id.ibWhats);
        if (view_ibFB!= null) {
            view_ibFB.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ibFB();
                }

            }
            );
        }
        if (view_ibTwtter!= null) {
            view_ibTwtter.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ibTwtter();
                }

            }
            );
        }
        if (view_ibWhats!= null) {
            view_ibWhats.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ibWhats();
                }

            }
            );
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no reserve key, reserve keeps its current value.
        if (args_ != null) {
            if (args_.containsKey("reserve")) {
                this.reserve = ((ReserveModel) args_.getSerializable("reserve"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RideInfoFragment>
    {


        @Override
        public RideInfoFragment build() {
            // Builds the subclass, not RideInfoFragment itself, so the wiring above runs with
            // whatever arguments the reserve setter stored.
            RideInfoFragment_ fragment_ = new RideInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ reserve(ReserveModel reserve) {
            args.putSerializable("reserve", reserve);
            return this;
        }

    }

}
