/*
 * Runs one quiz screen. It shows a problem's picture over a level background, takes a typed answer
 * from custom on-screen keyboards, checks it by edit distance against the stored answer, and
 * records score and progress. onCreateView reads level, name, problem id and sequence number from
 * the arguments, loads the Problem through ProblemDao, and wires up the keyboards, the clue
 * buttons and the share buttons. A correct answer passes from checkAnswer to questionAnswered,
 * which adds the problem's worth to the player's total, marks the problem answered, sets the
 * shared PROBLEM_SOLVED preference and submits the score through MainActivity. While that flag is
 * set, onResume and onPause move on to the next problem through btnNextPressed.
 */
package com.zenvavio.sikribo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenvavio.sikribo.dao.LevelDao;
import com.zenvavio.sikribo.dao.PlayerDao;
import com.zenvavio.sikribo.dao.ProblemDao;
import com.zenvavio.sikribo.model.LevelItem;
import com.zenvavio.sikribo.model.Problem;
import com.zenvavio.sikribo.model.SubmitScore;
import com.zenvavio.sikribo.util.ClueMaker;
import com.zenvavio.sikribo.util.LevenstheinDistance;
import com.zenvavio.sikribo.util.QuizUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Serves as the click listener for the Facebook, Twitter and Next buttons and as the action
 * listener for both custom keyboards, so onClick and onKey bring those inputs into this one
 * instance.
 */
public class GameFragment extends Fragment implements View.OnClickListener,
        KeyboardView.OnKeyboardActionListener {
    /**
     * Preference key. questionAnswered sets it to false and btnNextPressed sets it back to true
     * when a new problem is shown.
     */
    public static final String IS_CLUE_INCREASEABLE = "IS_CLUE_INCREASEABLE";
    /**
     * Fragment tag for the ClueDialog that btnNextPressed shows when getNextProblem finds no
     * further problem.
     */
    public static final String PROBLEM_DIALOG = "PROBLEM_DIALOG";
    /**
     * Prefix for per-problem hint flags. The full key is HINT_OPEN + "_" + problem id, so problem
     * 12 uses "HINT_OPEN_12"; getCurrentScore reads this key to choose between 50 and 100.
     */
    public static final String HINT_OPEN = "HINT_OPEN";
    /**
     * Holds a copy of the player's new total, written by questionAnswered after each correct
     * answer.
     */
    public static final String TOTAL_SCORE = "TOTAL_SCORE";
    /**
     * Read through isProblemSolved. onCreateView, onResume and onPause use it to decide whether to
     * skip ahead to the next problem.
     */
    public static final String PROBLEM_SOLVED = "PROBLEM_SOLVED";
    /**
     * Set as the Facebook share button's content description in loadProblem.
     */
    public static final String SHARE_DESCRIPTION = "| Game Tebak Judul by @examplestudio | Bantu aku tebak judul soal ini!! https://share.example/tebak";
    /**
     * Drawables that showFaceExpression picks between, for a right or a wrong answer.
     */
    final int ICON_BENAR = R.drawable.icon_benar;
    final int ICON_SALAH = R.drawable.icon_salah;
    final boolean UI_ONLY = false;
    /**
     * Request code for the tweet composer intent. Its result comes back through onActivityResult.
     */
    final int TWEET_REQ_CODE = 212;
    /**
     * Registered with the share button so that the CallbackManager can match the Facebook result
     * in onActivityResult.
     */
    final int REQ_FB_CODE = 313;
    ShareButton shareButton;
    /**
     * Rebuilt by updateSharedContent and loadProblem, and applied to shareButton again when the
     * Facebook button is clicked.
     */
    SharePhotoContent sharedContent;
    private LinearLayout rootView;
    private TextView tvTotalScoreBig;
    private TextView tvDescription;
    private TextView tvQuestionScore;
    private TextView tvKategoriSoal;
    private Button btnCheckAnswer;
    private ImageButton imgTrueAnswer, imgBtnClearAnswer;
    /**
     * The letter keyboard and the number keyboard share one place on screen; keys 202 and 203 in
     * onKey swap between them with an animation.
     */
    private KeyboardView mKeyboarView;
    private KeyboardView mKeyboarViewNumber;
    private Keyboard mKeyboard;
    private Keyboard mKeyboardNumber;
    private EditText mUserAnswerText;
    /**
     * Comes from the "_id" argument and is used only for the first lookup; later problems come
     * from getNextProblem.
     */
    private int problemId;
    private String levelName;
    private int level;
    private TextView nomorLevel;
    private ImageView questionImg;
    private ImageButton btnNext;
    /**
     * 1-based position of the problem inside its level. It selects the asset
     * images/lv<level>/<sequenceNumber>.png and the background
     * LevelItem.backgrounds[sequenceNumber - 1].
     */
    private int sequenceNumber;
    private ImageButton btnShowKeyboard;
    private ImageButton btnHint;
    /**
     * Both DAOs are opened in onCreateView before any query runs on them.
     */
    private PlayerDao mPlayerDao;
    private ProblemDao mProblemDao;
    private Problem mProblem;
    /**
     * Taken from MainActivity in onCreateView and played by slideSound whenever a keyboard slides.
     */
    private MediaPlayer mSlide;
    private MediaPlayer mErrorMedia;
    private MediaPlayer mSuccessMedia;
    /**
     * The same instance is given to MainActivity and is fed results in onActivityResult.
     */
    private CallbackManager callbackManager;
    private SharedPreferences preferences;
    /**
     * Opens the clue, as btnHint does. whenAnsweredChangeUI replaces both listeners with a toast
     * once the problem is answered.
     */
    private LinearLayout layoutBtnClue;

    /**
     * Hides the system soft keyboard, because answers are typed through the custom KeyboardView.
     * getView() must be non-null here, so this relies on onCreateView having returned the root
     * view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so preferences and both result sounds exist before any
        // listener can fire.
        super.onCreate(savedInstanceState);

        // Hide Bottom Ad
        MainActivity mainActivity = (MainActivity) getActivity();
        // The ad frame is hidden here and again in onResume, so it stays hidden when the screen
        // comes back to the foreground.
        mainActivity.getAdsFrame().setVisibility(View.GONE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mSuccessMedia = MediaPlayer.create(getActivity(), R.raw.success);
        mErrorMedia = MediaPlayer.create(getActivity(), R.raw.error);
        // Fabric is initialised with TweetComposer before the Twitter button can build a composer
        // in onClick.
        Fabric.with(getActivity(), new TweetComposer());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root is cast to LinearLayout, so the layout's top element must be a LinearLayout.
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_game,
                container, false);
        tvQuestionScore = (TextView) rootView.findViewById(R.id.tv_score);
        tvTotalScoreBig = (TextView) rootView.findViewById(R.id.tv_total_score);
        tvDescription = (TextView) rootView.findViewById(R.id.tv_description);
        nomorLevel = (TextView) rootView.findViewById(R.id.nomorLevel);
        tvKategoriSoal = (TextView) rootView.findViewById(R.id.tvKategoriSoal);
        imgTrueAnswer = (ImageButton) rootView
                .findViewById(R.id.imgTrueAnswer);
        imgBtnClearAnswer = (ImageButton) rootView
                .findViewById(R.id.imgBtnClearAnswer);
        btnCheckAnswer = (Button) rootView
                .findViewById(R.id.btnCheckAnswer);
        btnHint = (ImageButton) rootView.findViewById(R.id.hintBtn);

        questionImg = (ImageView) rootView.findViewById(R.id.question_object2);
        mUserAnswerText = (EditText) rootView.findViewById(R.id.edit_text_answer);
        btnNext = (ImageButton) rootView.findViewById(R.id.btn_next);
        btnShowKeyboard = (ImageButton) rootView.findViewById(R.id.btnShowKeyboard);
        mKeyboarView = (KeyboardView) rootView.findViewById(R.id.keyboard);
        mKeyboarViewNumber = (KeyboardView) rootView.findViewById(R.id.keyboard_number);
        layoutBtnClue = (LinearLayout) rootView.findViewById(R.id.layout_btn_clue);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSlide = ((MainActivity) getActivity()).getmSlide();

        // The raw input type asks for capital letters, and the AllCaps filter upper-cases text
        // entered into the field.
        mUserAnswerText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        mUserAnswerText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Both DAOs must be open before the getProblem call below.
        mProblemDao = new ProblemDao(getActivity());
        mProblemDao.open();
        mPlayerDao = new PlayerDao(getActivity());
        mPlayerDao.open();

        // Each missing argument falls back to 1, except "name", which becomes null; sequence
        // number 1 maps to background index 0.
        level = this.getArguments().getInt("id", 1);
        levelName = this.getArguments().getString("name");
        problemId = this.getArguments().getInt("_id", 1);
        sequenceNumber = this.getArguments().getInt("SEQUENCE_NUMBER", 1);

        nomorLevel.setText(String.valueOf(level));
        tvKategoriSoal.setText(levelName);
        // PROBLEM_SOLVED is a single flag, not one per problem. questionAnswered sets it, and
        // btnNextPressed clears it.
        mProblem = mProblemDao.getProblem(problemId);

        // If problem solved update problem id using getNextProblem
        if (isProblemSolved()) {
            // Skips past the problem the flag refers to, so reopening the screen after a correct
            // answer does not show the solved problem again.
            mProblem = mProblemDao.getNextProblem(mProblem.getId());
            updateProblemImage(mProblem);
        } else {
            updateProblemImage(mProblem);
        }


        // Keep refference for Facebook Manager
        callbackManager = CallbackManager.Factory.create();
        // The three callbacks only write a log line. The share outcome does not change game state.
        FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("GameFragment", "FB success");
            }

            @Override
            public void onCancel() {
                Log.d("GameFragment", "FB cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("GameFragment", "FB error");
            }
        };
        shareButton = (ShareButton) rootView.findViewById(R.id.btn_facebook);
        shareButton.registerCallback(callbackManager, facebookCallback, REQ_FB_CODE);

        // SET FB CALLBACK MANAGER to MAIN ACTIVITY
        MainActivity mainAct = (MainActivity) getActivity();
        // MainActivity gets the same CallbackManager instance that onActivityResult below passes
        // results to.
        mainAct.setCallbackManager(callbackManager);

        // Only these three buttons go through this.onClick. The other buttons get their own
        // anonymous listeners below.
        final int[] CLICKABLES = new int[]{
                R.id.btn_facebook, R.id.btn_twitter, R.id.btn_next
        };
        for (final int i : CLICKABLES) {
            rootView.findViewById(i).setOnClickListener(this);
        }

        // Both keyboards are built from XML layouts, and both views report their keys to this
        // fragment's onKey.
        mKeyboard = new Keyboard(getActivity(), R.xml.qwerty);
        mKeyboardNumber = new Keyboard(getActivity(), R.xml.qwerty_number_only);
        mKeyboarView.setKeyboard(mKeyboard);
        mKeyboarView.setOnKeyboardActionListener(this);
        mKeyboarView.setShifted(true);

        mKeyboarViewNumber.setKeyboard(mKeyboardNumber);
        mKeyboarViewNumber.setOnKeyboardActionListener(this);


        // Reverses key 201 in onKey. On API 12 and above, the keyboard slides back to translationY
        // 0 and the button slides down by its own height; older versions just toggle visibility.
        btnShowKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideSound();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                    mKeyboarView.animate()
                            .translationY(0)
                            .alpha(1);
                    btnShowKeyboard.animate()
                            .translationY(btnShowKeyboard.getHeight())
                            .alpha(1);
                } else {
                    mKeyboarView.setVisibility(View.VISIBLE);
                    btnShowKeyboard.setVisibility(View.INVISIBLE);
                }
            }
        });

        imgBtnClearAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mUserAnswerText.setText("");
            }
        });

        btnCheckAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkAnswer();
            }
        });

        // These two listeners are set before whenAnsweredChangeUI runs, so for an answered problem
        // that method's toast listeners replace them.
        layoutBtnClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClue(mProblem);
            }
        });

        btnHint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showClue(mProblem);
            }
        });

        // Must run after level and sequenceNumber are read above, because getSharedBitmap builds
        // the image from those fields.
        updateSharedContent();

        // Check if is already answered
        whenAnsweredChangeUI();

        return rootView;
    }

    /**
     * Chooses between the input layout (layout2 with the keyboard area) and the read-only layout3,
     * which shows the stored answer in a second EditText and hides the bottom container.
     */
    private void whenAnsweredChangeUI() {

        LinearLayout layout2 = (LinearLayout) rootView.findViewById(R.id.linearLayout2);
        LinearLayout layout3 = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        RelativeLayout layoutBottom = (RelativeLayout) rootView.findViewById(R.id.containerBottom);
        EditText txtAnswer = (EditText) rootView.findViewById(R.id.edit_text_answer2);

        // isAnswered returns an int. Only the value 1 counts as answered; any other value shows
        // the input layout.
        if (mProblem.isAnswered() == 1) {
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.INVISIBLE);
            txtAnswer.setText(mProblem.getAnswer());
            layoutBtnClue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "This question has been answered", Toast.LENGTH_SHORT)
                            .show();
                }
            });

            btnHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "This question has been answered", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } else {
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Produces a mutable copy of a bitmap. It writes the raw pixels into a memory-mapped temporary
     * file in external storage, recycles the source, creates an empty bitmap with the same size
     * and config, and reads the pixels back. This keeps only one full pixel array in memory at a
     * time.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapped size is the row stride times the height. For example, a 480-pixel-wide
            // ARGB_8888 bitmap has 1920 bytes per row, so 800 rows map 1,536,000 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again.
            //Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer advanced the buffer's position to its end. Rewinding to 0 lets
            // copyPixelsFromBuffer read the pixels from the start.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (FileNotFoundException e) {
            // If opening or mapping the file fails, the source bitmap is not recycled, and a
            // mutable copy of it is returned instead.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bitmap.createBitmap with width, height and config returns a mutable bitmap, so after a
        // successful round trip the first branch returns it as is.
        return imgIn.isMutable() ? imgIn : imgIn.copy(imgIn.getConfig(), true);
    }

    private Bitmap getSharedBitmap() throws IOException {
        // The background is chosen by position in the level, with sequence number 1 using
        // backgrounds[0]. It is made mutable because the Canvas below draws onto it.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), LevelItem.backgrounds[sequenceNumber - 1]);
        Bitmap mutBg = convertToMutable(bg);

        // The same picture as on screen: its place in the level, not the problem id.
        String imageName = "images/lv" + level + "/" + sequenceNumber + ".png";
        InputStream iconStream = getActivity().getAssets().open(imageName);
        Bitmap icon = BitmapFactory.decodeStream(iconStream);
        iconStream.close();

        // Centres the picture on the background. For example, a 720x720 background and a 400x300
        // picture give offsets of 160 and 210. A picture larger than the background gives negative
        // offsets and is clipped on all sides.
        int marginLeft = (mutBg.getWidth() - icon.getWidth()) / 2;
        int marginTop = (mutBg.getHeight() - icon.getHeight()) / 2;
        Canvas canvas = new Canvas(mutBg);
        canvas.drawBitmap(icon, marginLeft, marginTop, null);

        return mutBg;
    }

    /**
     * Writes the composed image as PNG to a hidden folder in external storage, one file per
     * sequenceNumber, overwriting earlier copies. An IOException is passed on, so no missing or
     * stale file is shared.
     */
    public File getSharedFileImage() throws IOException {

        File baseFile = Environment.getExternalStorageDirectory();
        File shared = new File(baseFile.getAbsolutePath() + "/.examplestudio");
        File file = new File(shared, sequenceNumber + ".png");

        // mkdirs returns false when the folder already exists, and its result is not checked. If
        // the folder cannot be made, the FileOutputStream below throws instead.
        shared.mkdirs();
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap = getSharedBitmap();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);


            OutputStream os = new FileOutputStream(file);
            os.write(stream.toByteArray());
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return file;
    }

    /**
     * Gives the Facebook share button a photo made from the background and the problem picture. If
     * building the bitmap throws, the error is only logged and the button keeps whatever content
     * it had before.
     */
    public void updateSharedContent() {

        try {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(getSharedBitmap())
                    .build();
            sharedContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareButton.setShareContent(sharedContent);
        } catch (IOException e) {
            Log.d(GameFragment.class.toString(), "ERROR: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Resets the view to the unanswered state for a problem: the next button, description, total
     * score and check icon are hidden and the keyboard is shown. The picture comes from the level
     * and sequenceNumber fields, not from the problem parameter, so callers set those fields
     * first.
     */
    private void updateProblemImage(Problem problem) {
        btnNext.setVisibility(View.INVISIBLE);
        tvDescription.setVisibility(View.INVISIBLE);
        tvTotalScoreBig.setVisibility(View.INVISIBLE);
        mKeyboarView.setVisibility(View.VISIBLE);
        imgTrueAnswer.setVisibility(View.GONE);

        // The label shows the problem's current worth from getCurrentScore: 100, or 50 once its
        // hint is open.
        String questionScore = String.valueOf(getCurrentScore());
        tvQuestionScore.setText(questionScore);
        Uri imagePath = Uri.parse("file:///android_asset/images/lv" + level + "/" + sequenceNumber + ".png");
        Glide.with(getActivity())
                .load(imagePath)
                .into(questionImg);

        // update question bg image
        questionImg.setBackgroundResource(LevelItem.backgrounds[sequenceNumber - 1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook:
                // Applies the current sharedContent again, so the button shares whatever
                // updateSharedContent or loadProblem built last.
                shareButton.setShareContent(sharedContent);
                break;
            case R.id.btn_twitter: {
                try {
                    // getSharedFileImage writes the composed picture to external storage and the
                    // composer attaches that file. An IOException skips launching the tweet
                    // altogether.
                    TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                            .text("Si Kribo Mikir tentang " + levelName + " by @examplestudio, Bantu bro jawab soal ini! https://share.example/tebak")
                            .image(Uri.fromFile(getSharedFileImage()));

                    Intent tweetIntent = builder.createIntent();
                    startActivityForResult(tweetIntent, TWEET_REQ_CODE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btn_next:
                btnNextPressed();
                break;
        }
    }

    /**
     * Saves the hint flag for this problem id. commit() writes synchronously, so getCurrentScore
     * right after already sees it and the label drops from 100 to 50. Opening the hint again keeps
     * 50.
     */
    private void setScoreAfterHint() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(HINT_OPEN + "_" + mProblem.getId(), true).commit();

        int score = getCurrentScore();
        tvQuestionScore.setText(String.valueOf(score));
    }

    private int getCurrentScore() {
        // A problem whose hint key was never written reads as false and is worth 100.
        boolean isHintOpen = preferences.getBoolean(HINT_OPEN + "_" + mProblem.getId(), false);

        return (isHintOpen ? 50 : 100);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Toggled by the shift key in onKey. It only affects letters inserted by the default branch
     * there.
     */
    private boolean caps = false;

    /* Play when user click key on keyboard */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        // The codes 32 and 10 and the Keyboard constants get matching system click sounds; every
        // other key plays the standard click.
        switch (keyCode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }

    public void slideSound() {
        // The mute key belongs to MainMenuFragment. It defaults to false, so sound plays until the
        // player mutes it.
        boolean IS_SOUND_MUTE = preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false);
        if (!IS_SOUND_MUTE) {
            mSlide.start();
        }
    }

    /**
     * Edits the answer by rebuilding the whole string around the cursor and then restoring the
     * selection. For example, deleting with "ABCD" and the cursor at 2 gives "A" + "CD" = "ACD"
     * with the cursor at 1.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        playClick(primaryCode);
        String tmpStr = mUserAnswerText.getText().toString();
        int selection = mUserAnswerText.getSelectionStart();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                if (tmpStr.length() > 0) {
                    // With the cursor at the start there is no character before it to delete, so
                    // the key does nothing.
                    if (selection == 0) return;
                    // A one-character text is simply cleared, with the cursor set to 0.
                    if (tmpStr.length() == 1) {
                        mUserAnswerText.setText("");
                        mUserAnswerText.setSelection(0);
                    } else {
                        String str1 = tmpStr.substring(0, selection - 1);
                        String str2 = tmpStr.substring(selection, tmpStr
                                .length());
                        tmpStr = str1 + str2;
                        mUserAnswerText.setText(tmpStr);
                        mUserAnswerText.setSelection(selection - 1);
                    }// if else
                }// if tmpStr
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Changes the shift state of both the letter Keyboard model and the caps field.
                // invalidateAllKeys redraws the key labels in the new state.
                caps = !caps;
                mKeyboard.setShifted(caps);
                mKeyboarView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // The keyboard's done key runs the same check as btnCheckAnswer.
                checkAnswer();
                break;
            // hide keyboard
            case 201:
                // Slides the letter keyboard down by its own height and brings the show-keyboard
                // button back up, mirroring the btnShowKeyboard listener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                    mKeyboarView.animate()
                            .translationY(mKeyboarView.getHeight())
                            .alpha(1);
                    btnShowKeyboard.setVisibility(View.VISIBLE);
                    btnShowKeyboard.animate()
                            .translationY(0)
                            .alpha(1);
                } else {
                    mKeyboarView.setVisibility(View.GONE);
                    btnShowKeyboard.setVisibility(View.VISIBLE);
                }
                slideSound();
                break;
            // alfha to numeric
            case 202:
                // Key 202 starts the letter keyboard's exit animation, which then brings in the
                // numeric keyboard.
                hideStdKeyboard();
                slideSound();
                break;
            // hide keyboard numeric
            case 203:
                // Key 203 reverses 202, sliding the numeric keyboard out and the letter keyboard
                // back in.
                slideSound();
                hideNumericKeyboard();
                break;
            default:
                // The key code is taken as a character and inserted at the cursor. For example,
                // "AC" with the cursor at 1, key 'b' and caps on gives "ABC" with the cursor at 2.
                char code = (char) primaryCode;
                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                }
                String str1 = tmpStr.substring(0, selection) + code;
                String str2 = tmpStr.substring(selection, tmpStr.length());
                mUserAnswerText.setText(str1 + str2);
                mUserAnswerText.setSelection(selection + 1);
                break;
        }
    }

    public void resetScore() {
    }

    /**
     * Adds this problem's worth to the stored player score. For example, 50 points after a clue on
     * a stored 1200 gives 1250, which goes to PlayerDao and to TOTAL_SCORE.
     */
    public void questionAnswered() {
        int score = getCurrentScore();

        // update total score of player
        score += mPlayerDao.getPlayerScore();
        mPlayerDao.setPlayerScore(score);

        preferences.edit()
                .putInt(TOTAL_SCORE, score)
                .commit();

        boolean IS_SOUND_MUTE = preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false);
        if (!IS_SOUND_MUTE)
            mSuccessMedia.start();
        // showFaceExpression shows the right-answer icon for up to three seconds.
        showFaceExpression(true);

        mPlayerDao.setPlayerScore(score);
        // Marks the problem answered in the database. whenAnsweredChangeUI reads this flag the
        // next time the problem is opened.
        mProblemDao.setAnswered(mProblem.getId(), 1);

        // From here on, onPause and onResume see the flag and advance to the next problem.
        preferences.edit()
                .putBoolean(PROBLEM_SOLVED, true)
                .commit();
        preferences.edit()
                .putBoolean(IS_CLUE_INCREASEABLE, false)
                .commit();
        // Switches the screen to the answered layout, then shows the check icon over it.
        updateUIOnAnsweredQuestion();
        imgTrueAnswer.setVisibility(View.VISIBLE);
        // listener when player answered question
        String uuid = preferences.getString(ScoreBoardFragment.UUID, "0");
        String name = preferences.getString(ScoreBoardFragment.NAME, "");
        String message = preferences.getString(ScoreBoardFragment.MESSAGE, "");
        SubmitScore saveScore = new SubmitScore();
        saveScore.id = uuid;
        saveScore.name = name;
        saveScore.message = message;
        saveScore.score = score;
        ((MainActivity) getActivity()).submitScore(saveScore, null, null);

        // if level has finished update level state
        int answeredProblem = mProblemDao.getNumberAnsweredOnLevel(level);
        if (answeredProblem >= 15) {
            QuizUtil.checkAndUnlockLevel(mProblem.getLevel(), new LevelDao(getActivity()));
            Toast.makeText(getActivity(), "Level berikutnya sudah terbuka", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Shows a borderless dialog with a transparent background holding the right or wrong icon.
     * Tapping the icon closes it, and otherwise it closes itself after 3000 ms.
     */
    public void showFaceExpression(boolean answer) {
        int imgDrawableId = ICON_SALAH;
        if (answer) {
            imgDrawableId = ICON_BENAR;
        }
        final Dialog builder = new Dialog(getActivity());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(getActivity().getResources().getDrawable(imgDrawableId));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        builder.addContentView(imageView, params);
        imageView.setPadding(40, 40, 40, 40);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        builder.show();

        // The Handler posts to the thread calling this method. The isShowing check skips
        // dismissing a dialog that a tap has already closed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (builder.isShowing()) {
                    builder.dismiss();
                }
            }
        }, 3000);
    }

    private void resetQuizState() {
    }


    /**
     * Sends one analytics screen view, named by this class's name, each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Send a screen view.
        Tracker t = ((Application) getActivity().getApplication())
                .getTracker(Application.TrackerName.APP_TRACKER);
        t.setScreenName(this.getClass().getName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen after a correct answer, including the popBackStack in checkAnswer,
        // moves the player's current problem forward here and clears the flag. The null check
        // guards against a problem that was never loaded.
        if (mProblem != null && isProblemSolved()) {
            btnNextPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSlide belongs to MainActivity; these two were made in onCreate.
        mSuccessMedia.release();
        mErrorMedia.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getAdsFrame().setVisibility(View.GONE);

        // Covers coming back to the screen while the solved flag is still set.
        if (mProblem != null && isProblemSolved()) {
            btnNextPressed();
        }
    }

    /**
     * Moves to the problem after the current id. If one exists, it recomputes level and sequence
     * number, redraws, stores the player's current problem and resets the per-problem preferences.
     * If none is left, it clears the flag and shows a dialog saying the problems have run out.
     */
    public void btnNextPressed() {
        if (mProblemDao != null) {
            mProblem = mProblemDao.getNextProblem(mProblem.getId());
        }

        // jika soal tersedia
        if (mProblem != null) {
            resetQuizState();
            // The picture is found by level and place in the level; a level's problem ids run on
            // from its first one.
            level = mProblem.getLevel();
            // For example, if the level's first problem has id 31 and the next problem has id 35,
            // the sequence number is 35 - 31 + 1 = 5, which gives picture 5.png and background
            // index 4.
            sequenceNumber = mProblem.getId() - mProblemDao.getProblemByLevel(level).get(0).getId() + 1;
            updateProblemImage(mProblem);
            // Saves progress, so the player's current problem in PlayerDao points at the problem
            // now shown.
            mPlayerDao.setPlayerCurrentProblem(mProblem.getId());

            updateSharedContent();

            mUserAnswerText.setText("");

            // Clearing the flag stops onResume and onPause from advancing a second time.
            setProblemAsSolved(false);

            preferences.edit()
                    .putBoolean(IS_CLUE_INCREASEABLE, true)
                    .commit();

            preferences.edit()
                    .putBoolean(HINT_OPEN, false)
                    .commit();

        } else {
            // No problem is left: clear the flag, or the next screen opened would look for one.
            setProblemAsSolved(false);
            // ClueDialog is used here only to show a message, passed under ARG_CLUE.
            ClueDialog dialog = new ClueDialog();
            Bundle args = new Bundle();
            args.putString(ClueDialog.ARG_CLUE, "Soal sudah habis");
            dialog.setArguments(args);
            dialog.show(getActivity().getSupportFragmentManager(),
                    PROBLEM_DIALOG);
        }
    }

    private void setProblemAsSolved(boolean status) {
        preferences.edit()
                .putBoolean(PROBLEM_SOLVED, status)
                .commit();
    }

    private boolean isProblemSolved() {
        return preferences.getBoolean(PROBLEM_SOLVED, false);
    }

    /**
     * Returns at once when isUIOnly is true. Otherwise it resets the score label, decodes the
     * asset picture into the image view, and makes Facebook content from that plain picture,
     * without the background, replacing sharedContent.
     */
    public void loadProblem(boolean isUIOnly) {

        if (isUIOnly) {
            return;
        }

        // The label shows what this problem is worth: 50 once a hint was opened, else 100.
        String questionScore = String.valueOf(getCurrentScore());
        tvQuestionScore.setText(questionScore);
        btnNext.setVisibility(View.INVISIBLE);
        tvDescription.setVisibility(View.INVISIBLE);
        mKeyboarView.setVisibility(View.VISIBLE);

        try {
            InputStream picture = getResources()
                    .getAssets().open(
                            "images/lv" + level + "/" + sequenceNumber
                                    + ".png");
            Bitmap image = BitmapFactory.decodeStream(picture);
            picture.close();
            questionImg.setImageBitmap(image);

            InputStream ims = getActivity().getAssets().open(
                    "images/lv" + level + "/" + sequenceNumber
                            + ".png");

            byte[] buffer = new byte[ims.available()];
            ims.read(buffer);
            ims.close();

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();


            sharedContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            // Clears the clue text that showClue stores under the "clue" key.
            preferences.edit().putString("clue", "").commit();

            shareButton.setContentDescription(SHARE_DESCRIPTION);
            shareButton.setShareContent(sharedContent);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls loadProblem first, because it makes the keyboard visible and hides the next button.
     * The lines after it then switch to the answered state: the field is disabled, Next is shown,
     * the keyboard is hidden and the description is shown.
     */
    public void updateUIOnAnsweredQuestion() {
        loadProblem(false);
        mUserAnswerText.setEnabled(false);
        btnNext.setVisibility(View.VISIBLE);
        mKeyboarView.setVisibility(View.INVISIBLE);
        tvDescription.setVisibility(View.VISIBLE);
        preferences.edit()
                .putBoolean(IS_CLUE_INCREASEABLE, false);
    }

    /**
     * Chains two animations. The letter keyboard slides down by its height while fading to 0, and
     * only when that ends is it hidden and the numeric keyboard slid up to 0 at full opacity.
     * Alpha is set to 1 first so the fade starts from opaque.
     */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void hideStdKeyboard() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            mKeyboarViewNumber.setAlpha(1f);
            mKeyboarView.setVisibility(View.VISIBLE);
            mKeyboarView.setAlpha(1f);
            mKeyboarView.animate()
                    .translationY(mKeyboarView.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mKeyboarView.setVisibility(View.GONE);
                            mKeyboarView.setAlpha(0f);
                            mKeyboarViewNumber.setVisibility(View.VISIBLE);
                            mKeyboarViewNumber.setAlpha(1f);
                            mKeyboarViewNumber.animate()
                                    .translationY(0)
                                    .alpha(1.0f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                        }
                                    });
                        }
                    });
        } else {
            mKeyboarView.setVisibility(View.INVISIBLE);
            mKeyboarViewNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of hideStdKeyboard: it slides and fades the numeric keyboard out, then shows the
     * letter keyboard at full opacity and slides it back to 0.
     */
    private void hideNumericKeyboard() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            mKeyboarViewNumber.setVisibility(View.VISIBLE);
            mKeyboarViewNumber.setAlpha(1f);
            mKeyboarViewNumber.animate()
                    .translationY(mKeyboarViewNumber.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mKeyboarViewNumber.setVisibility(View.GONE);
                            mKeyboarViewNumber.setAlpha(0f);
                            mKeyboarView.setVisibility(View.VISIBLE);
                            mKeyboarView.setAlpha(1f);
                            mKeyboarView.animate()
                                    .translationY(0)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                        }
                                    });
                        }
                    });
        } else {
            mKeyboarViewNumber.setVisibility(View.INVISIBLE);
            mKeyboarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing every result to the CallbackManager lets the Facebook share callbacks fire for
        // REQ_FB_CODE. The tweet result is not acted on beyond the log line.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d("GameFragment", "onActivityResult");
    }

    /**
     * Accepts answers within two edits of the stored one. With the answer "ABCDEF", the input
     * "ABDE" (distance 2) passes, while "ABE" (distance 3) counts as wrong.
     */
    private void checkAnswer() {
        // answers within an edit distance of 2 are accepted
        if (LevenstheinDistance.computeDistance(
                mProblem.getAnswer(),
                mUserAnswerText.getText().toString()
        ) < 3) {

            questionAnswered();
            // return to the level list after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The player may have left the screen within that second.
                    if (!isAdded()) return;
                    Bundle args = new Bundle();
                    args.putInt("id", level);
                    args.putString("name", levelName);
                    LevelItemFragment fragment = new LevelItemFragment();
                    fragment.setArguments(args);

                    // Popping the back stack pauses this fragment, and onPause then sees
                    // PROBLEM_SOLVED and advances the player's current problem.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }, 1000);
        } else {
            // A wrong answer plays the error sound unless muted and shows the wrong-answer icon.
            // Score and problem state stay unchanged.
            boolean IS_SOUND_MUTE = preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false);
            if (!IS_SOUND_MUTE)
                mErrorMedia.start();
            showFaceExpression(false);
        }
    }

    /**
     * Halves the problem's worth before showing anything, so opening the clue costs points even if
     * the dialog is closed at once. The clue text comes from ClueMaker.makeHalfClue on the answer
     * and is also saved under the "clue" preference.
     */
    private void showClue(Problem problem) {

        setScoreAfterHint();

        final Dialog builder = new Dialog(getActivity());

        String strClue = "";

        if (strClue.isEmpty()) {
            strClue = ClueMaker.makeHalfClue(problem.getAnswer());
            preferences.edit().putString("clue", strClue).commit();
        }

        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.clue_dialog_layout, null);
        builder.setContentView(view);
        // A white, titleless dialog. Tapping anywhere on its content closes it, and because it is
        // cancelable the back button closes it too.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        builder.setCancelable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
        TextView tvClueText = (TextView) view.findViewById(R.id.tvClueText);
        tvClueText.setText(strClue);
        builder.show();
    }
}
