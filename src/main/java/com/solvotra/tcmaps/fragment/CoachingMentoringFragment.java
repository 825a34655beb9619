/*
 * Provides the coaching and mentoring menu: three buttons open the sales target, coaching note and
 * follow-up action screens, and a fourth acts as back. onCreateView inflates the layout and fills
 * the title and button text from LanguageRepository for the current locale. It also applies
 * FontAwesome styling to three icon text views. The lifecycle overrides add nothing beyond their
 * super calls.
 */
package com.solvotra.tcmaps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.activity.CoachingNoteActivity;
import com.solvotra.tcmaps.activity.SalesTargetActivity;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.followupaction.MainFollowUpAction;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

public class CoachingMentoringFragment extends MyBaseFragment {

    private TextView textView2;
    private TextView right1, right2, right3;
    private MyUtil util;
    private MyApplication app;
    private LanguageRepository languageRepository;

    /**
     * Creates a new instance of this fragment with empty arguments.
     * The parameters are not used.
     *
     * @return A new instance of fragment CoachingMentoringFragment.
     */
    public static CoachingMentoringFragment newInstance(String param1, String param2) {
        // The Bundle is attached empty, so getArguments() returns an empty bundle rather than
        // null.
        CoachingMentoringFragment fragment = new CoachingMentoringFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CoachingMentoringFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The MyBaseFragment callback is left empty, and any arguments passed to it are ignored.
     */
    @Override
    public void onWaterfall(Object... args) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_coaching_mentoring, container, false);
        // The view with the generic id "button" is the back control wired at the end.
        Button btnSalesTarget = (Button) view.findViewById(R.id.btnSalesTarget);
        Button btnCoachingNotes = (Button) view.findViewById(R.id.btnCoachingNotes);
        Button btnFollowUpAction = (Button) view.findViewById(R.id.btnFollowUpAction);
        Button button = (Button) view.findViewById(R.id.button);

        right1 = (TextView) view.findViewById(R.id.right1);
        right2 = (TextView) view.findViewById(R.id.right2);
        right3 = (TextView) view.findViewById(R.id.right3);

        // The repository must exist before the setText calls below, each of which looks up a label
        // by current locale and key.
        languageRepository = new LanguageRepository(getActivity());
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView2.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cm_tv_title"));
        btnSalesTarget.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cm_btn_sales_target"));
        btnFollowUpAction.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cm_btn_follow_up"));
        btnCoachingNotes.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "cm_btn_coach_note"));

        // right1 to right3 are passed to MyUtil.setFontAwesome once the util has been obtained for
        // this activity.
        util = MyUtil.getInstance(getActivity());
        util.setFontAwesome(right1);
        util.setFontAwesome(right2);
        util.setFontAwesome(right3);

        btnSalesTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each menu button starts its screen as a new activity on top of the host without
                // finishing it, so going back returns to this menu.
                Intent intent = new Intent(getActivity(), SalesTargetActivity.class);
                startActivity(intent);
            }
        });

        btnCoachingNotes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CoachingNoteActivity.class);
                startActivity(i);
            }
        });

        btnFollowUpAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainFollowUpAction.class);
                startActivity(i);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delegates to the host activity's back handling instead of finishing it, so
                // whatever back behaviour the activity defines applies.
                getActivity().onBackPressed();

            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void setRefreshProgress(boolean refreshing) {

        if (refreshing) {
            System.out.println("meow meow 1");
        } else {
            System.out.println("meow meow 2");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
