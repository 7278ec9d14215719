/*
 * Shows an online leaderboard and the player's own entry. onCreate loads the player's id, score,
 * name, message and rank from default shared preferences, creating and saving a random id the
 * first time. onCreateView binds the views, builds the Retrofit KriboService and calls syncUI.
 * syncUI shows one progress dialog and starts two asynchronous requests: the top-score list fills
 * the ListView through ScoreAdapter, and the player's rank entry rewrites the header and stores
 * the rank. The status button opens StatusDialog with this fragment as its target, and later
 * refreshes come back through syncInterfaceUI.
 */
package com.zenvavio.sikribo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavio.sikribo.model.CurrentScore;
import com.zenvavio.sikribo.model.ItemScore;
import com.zenvavio.sikribo.model.SubmitScore;
import com.zenvavio.sikribo.service.KriboService;
import com.zenvavio.sikribo.service.SyncInterfaceUI;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScoreBoardFragment extends Fragment {

    Context context; // the application context
    /**
     * Root view inflated in onCreateView; the view fields below are all looked up inside it.
     */
    View v;

    /**
     * Endpoint handed to the RestAdapter; every KriboService call is resolved against it.
     */
    static String ROOT_BOARD_API = "http://api.scoreboard.example";

    /**
     * Snapshot of the player's data taken in onCreate; syncUI updates only the views and the
     * stored rank, so these fields keep the values read at creation.
     */
    private String uuid;
    private String name;
    private int score;
    private String message;
    private int rank;

    /**
     * Keys into the default shared preferences; this class reads all three but writes only UUID.
     */
    public static String UUID = "mUUID";
    public static String NAME = "mNAME";
    public static String MESSAGE = "mMESSAGE";

    /**
     * Bundle key under which showStatusDialog passes the SubmitScore and StatusDialog reads it
     * back.
     */
    public static String OBJ_SUBMIT_SCORE = "OBJ_SUBMIT_SCORE";

    // Preference key of the user's last known rank
    private static String RANK = "mRANK";

    private Button btnStatus;
    private TextView tvName;
    private TextView tvScore;
    private TextView tvMessage;
    private TextView tvRank;

    /**
     * Replaced on every syncUI call; both request callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    private ProgressDialog progressDialog;
    private ListView mScoreListView;

    /**
     * Built in onCreateView before the first syncUI call, which depends on it.
     */
    private KriboService service;

    private ScoreAdapter mScoreAdapter;

    private SharedPreferences preferences;

    /**
     * Package-private so StatusDialog can read it directly from its target fragment.
     */
    SyncInterfaceUI syncInterfaceUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the application context
        context = this.getActivity().getApplicationContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // "0" is the default for a missing id and is tested just below.
        this.uuid = preferences.getString(UUID, "0");
        // The total score that GameFragment stores after each right answer.
        this.score = preferences.getInt(GameFragment.TOTAL_SCORE, 0);
        this.name = preferences.getString(NAME, "");
        this.message = preferences.getString(MESSAGE, "");
        this.rank = preferences.getInt(RANK, 0);

        // The id is created only once and saved with commit (a synchronous write), so later visits
        // to the board reuse the same id for getMytRank.
        if (this.uuid.equalsIgnoreCase("0")) {
            // if unique identifier isnt existed, generate the new one
            this.uuid = java.util.UUID.randomUUID().toString();

            preferences.edit().putString(UUID, uuid).commit(); // save the uuid
        }

        ((MainActivity) this.getActivity()).getAdsFrame().setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.fragment_score_board, container, false);

        btnStatus = (Button) v.findViewById(R.id.btnStatus);

        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvScore = (TextView) v.findViewById(R.id.tv_score);
        tvMessage = (TextView) v.findViewById(R.id.tv_message);
        tvRank = (TextView) v.findViewById(R.id.tv_rank);
        // search the list view
        mScoreListView = (ListView) v.findViewById(R.id.lvTopScore);

        btnStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStatusDialog();
            }
        });

        // FULL logging prints the headers and bodies of every request and response to the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
        .setEndpoint(ROOT_BOARD_API)
        .setLogLevel(RestAdapter.LogLevel.FULL)
        .build();

        // create the high score service
        service = restAdapter.create(KriboService.class);

        // Must run after the list view and service are set, because its callbacks use both.
        syncUI();

        ((MainActivity) this.getActivity()).setService(service);

        // The cached values show at once; the rank request overwrites them if it returns an entry.
        tvName.setText(name);
        tvScore.setText(String.valueOf(score));
        tvMessage.setText(message);
        tvRank.setText(String.valueOf(rank));

        // This listener is created after the first syncUI call, so only later refreshes, triggered
        // from StatusDialog, go through it. StatusDialog reaches it through its target fragment,
        // since the listener holds this fragment and cannot be saved with the dialog's arguments.
        syncInterfaceUI = new SyncInterfaceUI() {

            @Override
            public void syncUI() {
                ScoreBoardFragment.this.syncUI();
            }
        };

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A board left before the server answers closes its progress dialog.
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) this.getActivity()).getAdsFrame().setVisibility(View.VISIBLE);
    }

    /**
     * Builds a SubmitScore from the cached fields, so the score sent is the one read in onCreate.
     * ARG_STATUS carries the message and ARG_NAME the name, used only to pre-fill the dialog's
     * fields.
     */
    private void showStatusDialog() {

        StatusDialog dialog = new StatusDialog();

        Bundle bundle = new Bundle();

        SubmitScore submitScore = new SubmitScore();
        submitScore.id = this.uuid;
        submitScore.name = this.name;
        submitScore.message = this.message;
        submitScore.score = this.score;

        bundle.putString(StatusDialog.ARG_STATUS, message);
        bundle.putString(StatusDialog.ARG_NAME, name);
        bundle.putSerializable(OBJ_SUBMIT_SCORE, submitScore);
        // Lets StatusDialog cast its target back to this class and take syncInterfaceUI.
        dialog.setTargetFragment(this, 0);

        // Set the argument of the dialog
        dialog.setArguments(bundle);

        dialog.show(this.getActivity().getSupportFragmentManager(), "STATUS_DIALOG");
    }

    /**
     * The two requests run in parallel and share one progress dialog. The list callbacks always
     * dismiss it, while the rank callbacks first check isShowing, so either can finish first.
     */
    private void syncUI() {

        // Reads the id back from preferences, shadowing the field; onCreate has already stored
        // one, so the "0" default is not reached.
        String uuid = preferences.getString(UUID, "0");

        // The final true makes the dialog indeterminate (a spinner with no progress value).
        progressDialog = ProgressDialog.show(this.getActivity(), "Retrieving score", "Please wait...", true);

        service.getHighScore(new Callback<List<ItemScore>>() {

            @Override
            public void success(List<ItemScore> itemScores, Response response) {
                // Each success replaces the whole adapter instead of updating the old one.
                // The application context stays valid when the player has already left the board.
                mScoreAdapter = new ScoreAdapter(context, R.layout.adapter_item_score, itemScores);

                // set the adapter for the scoreList
                mScoreListView.setAdapter(mScoreAdapter);

                // notify the adapter
                mScoreAdapter.notifyDataSetChanged();

                // Dismiss the progress dialog
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();

                progressDialog.dismiss();
            }
        });

        // Asks for the entry belonging to this device's id.
        service.getMytRank(uuid,new Callback<List<CurrentScore>>() {

            @Override
            public void success(List<CurrentScore> itemScore, Response response) {
                if(progressDialog.isShowing())
                progressDialog.dismiss();

                // An empty list leaves the cached header values and the stored rank as they were;
                // only the first entry is ever used.
                if(itemScore.size() > 0){
                    CurrentScore myScore = itemScore.get(0);

                    // These setText calls receive the server's fields directly, replacing the
                    // cached values shown in onCreateView.
                    tvName.setText(myScore.name);
                    tvScore.setText(myScore.score);
                    tvMessage.setText(myScore.message);
                    tvRank.setText(myScore.rank);

                    // Save your rank
                    preferences.edit().putInt(RANK, Integer.parseInt(myScore.rank)).commit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();

                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }

    /**
     * Renders one leaderboard row per ItemScore, recycling row views the ListView hands back.
     */
    private class ScoreAdapter extends ArrayAdapter<ItemScore> {

        public ScoreAdapter(Context context, int resource,
                List<ItemScore> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; all four texts are set again below, so no value from
            // an earlier row remains.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.adapter_item_score,
                        parent, false);
            }

            ItemScore itemScore = getItem(position);

            TextView tvScore = (TextView) convertView.findViewById(R.id.tvScore);
            tvScore.setText(String.valueOf(itemScore.score));

            TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            // Pads the rank to two digits, e.g. 3 becomes "03", 12 stays "12" and 105 stays "105".
            tvNumber.setText(String.format("%02d", Integer.valueOf(itemScore.rank)));

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(itemScore.name);

            TextView tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            tvMessage.setText(itemScore.message);

            // intialize the name and message of the user if the user didnt input
            // the tvName and tvMessage inputs
            if(itemScore.name.isEmpty()){
                // Same view found just above; the placeholder replaces the empty name that was
                // set. Because each row first gets its own name, a recycled row does not keep the
                // placeholder.
                tvName = (TextView) convertView.findViewById(R.id.tvName);
                tvName.setText("@anonymous");
            }

            // Empty messages get a placeholder in the same way as empty names.
            if(itemScore.message.isEmpty()){
                tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
                tvMessage.setText("@tak-ada-pesan");
            }
            return convertView;
        }
    }
}
