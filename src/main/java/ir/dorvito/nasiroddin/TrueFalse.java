/*
 * Runs a timed true-or-false arithmetic quiz. Each question shows num1, an operator, num2 and a
 * proposed result that is right half the time, and the player taps yes or no. checkAnswers
 * compares the tap with rightAnswer, which recomputes the result from the shown text. A right tap
 * raises the score and builds the next equation; a wrong one removes one of three lives. Every
 * answer restarts a three-second timer, and the round ends in showResults when time runs out or
 * the last life goes. The score, sound switches and a five-digit music state string that decides
 * when MusicService starts or stops all live in one SharedPreferences file.
 */
package ir.dorvito.nasiroddin;

import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class TrueFalse extends Activity{

    RelativeLayout rl_game,rl_result;
    TextView tv_guide,tv_counter,tv_sum,tv_num1,tv_num2,tv_yes,tv_no,tv_cal;
    TextView tv_best,best_score_title,best_score,result_message;
    Button back,repeat;
    /**
     * Number of right answers in the current round. It is both the shown score and the level
     * setRandomGame uses to pick operators and number ranges, and only repeatGame sets it back to
     * 0.
     */
    int counter =0;
    boolean soundState;
    /**
     * Read once in def_views from the volume_type preference; playSound starts a sound only when
     * it is true.
     */
    boolean volumeState;
    ProgressBar progress;
    /**
     * Per-question timer of 3000 ms ticking every 30 ms. checkAnswers cancels and restarts it
     * after every answer, and its finish ends the round.
     */
    CountDownTimer cdt;

    ImageView ivScreenShot;
    LinearLayout bols_ll;
    ImageView bol1,bol2,bol3;
    /**
     * Lives left, from 3 down to 0. Each value above 0 matches one still-visible image among bol1
     * to bol3, and 0 makes checkAnswers ignore taps.
     */
    int bols = 3;

    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    MediaPlayer mp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.true_false);

        // def_views must run first, because setRandomGame writes to the views it looks up.
        def_views();
        startGame();

        // playSound releases mp before making a new player, so a player must exist before the
        // first answer arrives.
        mp = new MediaPlayer();
    }
    private void def_views(){
        // Best score, sound switches, the rating flag and the music state are all read and written
        // through this one private preferences file.
        appPrefs = getSharedPreferences("ir.dorvito.nasiroddin.datas.Preferences_preferences", MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        prefsEditor.apply();


        soundState = getSoundState();
        volumeState = getVolumeState();

        // The bar runs on a 0 to 100 scale: each tick sets millisUntilFinished / 30, so 3000 ms
        // left gives 100 and 1500 ms gives 50. The callbacks use progress and bols_ll, which are
        // looked up further down, but they only run after start() from a tap.
        cdt = new CountDownTimer(3000, 30) {
            public void onTick(long millisUntilFinished) {
                progress.setProgress((int)millisUntilFinished / 30);
            }
            // Running out of time ends the round at once, whatever lives remain.
            public void onFinish() {
                progress.setProgress(0);
                bols_ll.setVisibility(View.INVISIBLE);
                showResults();
            }
        };

        //file name and create typeface
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");

        progress = (ProgressBar)findViewById(R.id.g1m_progressBar);
        // Starts full, on the same scale where 3000 ms left maps to 100.
        progress.setProgress(100);

        tv_guide = (TextView)findViewById(R.id.g1_guide);

        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Guide dialog with game number 1 and the isInfo flag in its arguments.
                FragmentManager fm = getFragmentManager();
                Bundle args = new Bundle();
                args.putInt("GuideGameNumber", 1);
                args.putBoolean("isInfo", true);
                Guide guide = new Guide();
                guide.setArguments(args);
                guide.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dials_style); //set style
                guide.show(fm,"Guide dialog");

            }
        });

        tv_best = (TextView)findViewById(R.id.g1m_best);
        // Shows the stored best score; onResume and showResults set the same label again.
        tv_best.setText("بهترین امتیاز: "+ getBestScore());
        tv_best.setTypeface(typeFace2, Typeface.BOLD);

        rl_game = (RelativeLayout)findViewById(R.id.g1m_rl_home);
        tv_counter=(TextView)findViewById(R.id.g1m_counter);
        tv_counter.setTypeface(typeFace, Typeface.BOLD);

        tv_sum=(TextView)findViewById(R.id.g1m_sum);
        tv_sum.setTypeface(typeFace, Typeface.BOLD);

        tv_num1=(TextView)findViewById(R.id.g1m_num1);
        tv_num1.setTypeface(typeFace);

        tv_cal=(TextView)findViewById(R.id.g1m_cal);
        tv_cal.setTypeface(typeFace);

        tv_num2=(TextView)findViewById(R.id.g1m_num2);
        tv_num2.setTypeface(typeFace);

        tv_yes=(TextView)findViewById(R.id.g1m_yes);
        tv_yes.setTypeface(typeFace2, Typeface.BOLD);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer waits for the first tap of a fresh round, when no answer has been
                // counted and no life lost. Later taps rely on checkAnswers restarting it.
                if(counter == 0 && bols ==3) //for start timer
                    cdt.start();
                // 1 claims the shown result is true, matching the code rightAnswer returns for a
                // correct equation.
                checkAnswers(1);
            }
        });

        tv_no=(TextView)findViewById(R.id.g1m_no);
        tv_no.setTypeface(typeFace2,Typeface.BOLD);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(counter == 0 && bols ==3) //for start timer
                    cdt.start();
                // 2 claims the shown result is false, the code rightAnswer returns for a wrong
                // one.
                checkAnswers(2);
            }
        });


        rl_result = (RelativeLayout)findViewById(R.id.g1m_rl_results);

        best_score_title = (TextView)findViewById(R.id.g1m_results_bestScore_title);
        best_score_title.setTypeface(typeFace);

        best_score = (TextView)findViewById(R.id.g1m_results_bestScore);
        best_score.setTypeface(typeFace, Typeface.BOLD);

        result_message = (TextView)findViewById(R.id.g1m_results_message);
        result_message.setTypeface(typeFace2);

        back = (Button)findViewById(R.id.g1m_results_back);
        back.setTypeface(typeFace2, Typeface.BOLD);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes 1 into the first digit of music_counter before finishing. The onPause
                // that follows therefore does not find "00000" and leaves MusicService running.
                setMusic_counter(1,1); //change the position of music
                finish();
            }
        });
        repeat = (Button)findViewById(R.id.g1m_results_repeat);
        repeat.setTypeface(typeFace2,Typeface.BOLD);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new round on this same screen without recreating the activity.
                repeatGame();
            }
        });

        bol1 = (ImageView)findViewById(R.id.g1m_bol1);
        bol2 = (ImageView)findViewById(R.id.g1m_bol2);
        bol3 = (ImageView)findViewById(R.id.g1m_bol3);
        bols_ll = (LinearLayout)findViewById(R.id.g1m_bols_ll);
        // Receives the snapshot of the game board that showResults takes when a round ends.
        ivScreenShot = (ImageView)findViewById(R.id.g1m_rl_screenShot_iv);

    }
    private void startGame(){
        setRandomGame();
    }
    private void setRandomGame(){
        // g starts as '-', so case 3 and the true side of case 4's coin toss both give
        // subtraction. From counter 6 on the odds are plus 1/2, minus 3/8, times 1/12 and divide
        // 1/24; below 6 the operator is always plus.
        int g = '-'; //calculate sign

        Random r = new Random();
        if(counter<6){
            g = '+';
        }else{
            switch (r.nextInt(4)+1){
                case 1:
                case 2:
                    g = '+';
                    break;
                case 3:
                    break;
                case 4:
                    if (!r.nextBoolean()) {
                        int k = r.nextInt(3)+1;
                        if (k == 1 || k == 2) //for reducing / sign in equations
                            g = '*';
                        else
                            g = '/';
                    }
                    break;
                default:
                    g = 'q';
                    break;
            }
        }

        // rightAnswer() reads this text back, so the sign must stay exactly "+", "-", "*" or "/".
        tv_cal.setText(String.valueOf((char)g));

        // Each case writes num1 and num2 as text and then the shown result. Later steps parse that
        // text back, so the views are the only store of the equation.
        switch (g){
            case '+':
                // nextInt(9) gives 0 to 8, nextInt(19) 0 to 18 and nextInt(29) 0 to 28, so sums
                // stay at 36 or less until counter reaches 20.
                if (counter < 5) {
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(9));
                }else if(counter <10){
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(19));
                }else if(counter <20){
                    tv_num1.setText(""+ r.nextInt(29));
                    tv_num2.setText(""+ r.nextInt(9));
                }else{ //counter 20 and more
                    // m picks one of ten equally likely cases; the case comments give each share.
                    int m = r.nextInt(10) + 1;  //random selection of number ranges from 1 to 10
                    switch (m){
                        case 1: //for 20%
                        case 2:
                            tv_num1.setText("" + r.nextInt(9));
                            tv_num2.setText("" + r.nextInt(9));
                            break;
                        case 3: //for 20%
                        case 4:
                            // Both numbers fall in 10 to 28 here.
                            tv_num1.setText("" + (r.nextInt(19) + 10));
                            tv_num2.setText("" + (r.nextInt(19) + 10));
                            break;
                        case 5:  //for 10%
                            tv_num1.setText("" + r.nextInt(19));
                            tv_num2.setText("" + r.nextInt(19));
                            break;
                        case 6: // for 10 %
                            // Two coin tosses choose one of four pairs, each a quarter of this
                            // case. The widest pair gives num1 in 49 to 147 and num2 in 1 to 99.
                            if (r.nextBoolean()) {
                                if (r.nextBoolean()) {
                                    tv_num1.setText("" + (r.nextInt(19) + 1));
                                    tv_num2.setText("" + (r.nextInt(9) + 1));
                                } else {
                                    tv_num1.setText("" + (r.nextInt(49) + 1));
                                    tv_num2.setText("" + (r.nextInt(19) + 1));
                                }
                            } else {
                                if (r.nextBoolean()) {
                                    tv_num1.setText("" + (r.nextInt(49) + 1));
                                    tv_num2.setText("" + (r.nextInt(9) + 1));
                                } else {
                                    tv_num1.setText("" + (r.nextInt(99) + 49));
                                    tv_num2.setText("" + (r.nextInt(99) + 1));
                                }
                            }
                            break;
                        case 7: //for 30%
                        case 8:
                        case 9:
                            if (r.nextBoolean()) {
                                tv_num1.setText("" + (r.nextInt(19)));
                                tv_num2.setText("" + (r.nextInt(39)));
                            } else {
                                tv_num1.setText("" + (r.nextInt(9) + 1));
                                tv_num2.setText("" + (r.nextInt(99) + 1));
                            }
                            break;
                        case 10: //for 10%
                            tv_num1.setText("" + (r.nextInt(9) + 1));
                            // num2 runs from 100 to 398, the largest addend this method makes.
                            tv_num2.setText("" + (r.nextInt(299) + 100));
                            break;
                        default:
                            break;
                    }
                }
                // A fair coin decides whether the shown result is the true sum or a wrong one from
                // getIncorrectCalculate with calType 1.
                if(r.nextBoolean()){ //make true sum
                    tv_sum.setText("" + (Integer.parseInt(tv_num1.getText().toString()) + Integer.parseInt(tv_num2.getText().toString())));
                }else{  //make false sum
                    tv_sum.setText("" + getIncorrectCalculate(Integer.parseInt(tv_num1.getText().toString()),Integer.parseInt(tv_num2.getText().toString()),1,r));
                }
                break;
            case '-':
                // The minus ranges copy the plus ranges case for case; the swap below then puts
                // the larger value first.
                if (counter < 5) {
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(9));
                }else if(counter < 10){
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(19));
                }else if(counter < 20){
                    tv_num1.setText(""+ r.nextInt(29));
                    tv_num2.setText(""+ r.nextInt(9));
                }else{
                    int m2 = r.nextInt(10) + 1; //random selection of number ranges from 1 to 10
                    switch (m2){
                        case 1: //for 20%
                        case 2:
                            tv_num1.setText("" + r.nextInt(9));
                            tv_num2.setText("" + r.nextInt(9));
                            break;
                        case 3: //for 20%
                        case 4:
                            tv_num1.setText("" + (r.nextInt(19) + 10));
                            tv_num2.setText("" + (r.nextInt(19) + 10));
                            break;
                        case 5:  //for 10%
                            tv_num1.setText("" + r.nextInt(19));
                            tv_num2.setText("" + r.nextInt(19));
                            break;
                        case 6: // for 10 %
                            if (r.nextBoolean()) {
                                if (r.nextBoolean()) {
                                    tv_num1.setText("" + (r.nextInt(19) + 1));
                                    tv_num2.setText("" + (r.nextInt(9) + 1));
                                } else {
                                    tv_num1.setText("" + (r.nextInt(49) + 1));
                                    tv_num2.setText("" + (r.nextInt(19) + 1));
                                }
                            } else {
                                if (r.nextBoolean()) {
                                    tv_num1.setText("" + (r.nextInt(49) + 1));
                                    tv_num2.setText("" + (r.nextInt(9) + 1));
                                } else {
                                    tv_num1.setText("" + (r.nextInt(99) + 49));
                                    tv_num2.setText("" + (r.nextInt(99) + 1));
                                }
                            }
                            break;
                        case 7: //for 30%
                        case 8:
                        case 9:
                            if (r.nextBoolean()) {
                                tv_num1.setText("" + (r.nextInt(19)));
                                tv_num2.setText("" + (r.nextInt(39)));
                            } else {
                                tv_num1.setText("" + (r.nextInt(9) + 1));
                                tv_num2.setText("" + (r.nextInt(99) + 1));
                            }
                            break;
                        case 10: //for 10%
                            tv_num1.setText("" + (r.nextInt(9) + 1));
                            tv_num2.setText("" + (r.nextInt(299) + 100));
                            break;
                        default:
                            break;
                    }
                }
                // isGreater is true only when num1 > num2. Otherwise the numbers swap, equal
                // values included, so the difference is never negative.
                if (! isGreater(Integer.parseInt(tv_num1.getText().toString()),Integer.parseInt(tv_num2.getText().toString()))){
                    //swap so that num1 is the larger number
                    String tempNum = tv_num1.getText().toString();
                    tv_num1.setText(tv_num2.getText().toString()); //num1 to num2
                    tv_num2.setText(tempNum); //num2 to num1
                }
                // Half the time the true difference is shown, otherwise a wrong one with calType
                // 2.
                if(r.nextBoolean()){
                    tv_sum.setText("" + (Integer.parseInt(tv_num1.getText().toString()) - Integer.parseInt(tv_num2.getText().toString())));
                }else{
                    tv_sum.setText("" + getIncorrectCalculate(Integer.parseInt(tv_num1.getText().toString()),Integer.parseInt(tv_num2.getText().toString()),2,r));
                }
                break;
            case '/':
                // Division only appears from counter 6 on, so this first range serves counters 6
                // to 9. The number picked for num1 is the quotient and num2 is the divisor.
                if(counter<10){
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(9));
                }else if(counter <20){
                    tv_num1.setText(""+ (r.nextInt(3) + 1));
                    tv_num2.setText(""+ r.nextInt(19));
                }else if(counter <30){
                    tv_num1.setText(""+ r.nextInt(19));
                    tv_num2.setText(""+ r.nextInt(6));
                }else if(counter <50){
                    tv_num1.setText(""+ (r.nextInt(9) + 10));
                    tv_num2.setText(""+ (r.nextInt(3) + 1));
                }
                else {//counter 50 and more
                    tv_num1.setText("" + r.nextInt(9));
                    tv_num2.setText("" + r.nextInt(19));
                }

                String tempNumber = tv_num1.getText().toString(); //keep the original num1 before it becomes the product

                // num1 becomes quotient times divisor, so the shown division is exact; for example
                // 5 and 3 become 15 / 3 with quotient 5.
                tv_num1.setText("" + Integer.parseInt(tv_num1.getText().toString()) * Integer.parseInt(tv_num2.getText().toString()));
                if (Integer.parseInt(tv_num2.getText().toString()) == 0) {
                    //avoid dividing by zero
                    if (Integer.parseInt(tempNumber) == 0) {
                        // Divisor and quotient were both zero, so 0 / 8 is shown with true
                        // quotient 0. Otherwise the old quotient becomes the divisor, as 4 and 0
                        // turn into 0 / 4.
                        tv_num2.setText("8");
                    } else {
                        tv_num2.setText("" + Integer.parseInt(tempNumber));
                    }
                }

                // The true quotient equals the picked number, or 0 when the divisor was replaced.
                if (r.nextBoolean()) {
                    tv_sum.setText("" + (Integer.parseInt(tv_num1.getText().toString()) / Integer.parseInt(tv_num2.getText().toString())));
                } else {
                    tv_sum.setText("" + getIncorrectCalculate(Integer.parseInt(tv_num1.getText().toString()),Integer.parseInt(tv_num2.getText().toString()),4,r));

                }
                break;
            case '*':
                // Multiplication uses the same counter ranges as division but keeps the numbers as
                // picked, with no rescaling.
                if(counter<10){
                    tv_num1.setText(""+ r.nextInt(9));
                    tv_num2.setText(""+ r.nextInt(9));
                }else if(counter <20){
                    tv_num1.setText(""+ (r.nextInt(3) + 1));
                    tv_num2.setText(""+ r.nextInt(19));
                }else if(counter <30){
                    tv_num1.setText(""+ r.nextInt(19));
                    tv_num2.setText(""+ r.nextInt(6));
                }else if(counter <50){
                    tv_num1.setText(""+ (r.nextInt(9) + 10));
                    tv_num2.setText(""+ (r.nextInt(3) + 1));
                }else { //counter 50 and more
                    tv_num1.setText("" + r.nextInt(9));
                    tv_num2.setText("" + r.nextInt(19));
                }
                // Half the time the true product is shown, otherwise a wrong one with calType 3.
                if (r.nextBoolean()) {
                    tv_sum.setText("" + Integer.parseInt(tv_num1.getText().toString()) * Integer.parseInt(tv_num2.getText().toString()));
                } else {
                    tv_sum.setText("" + getIncorrectCalculate(Integer.parseInt(tv_num1.getText().toString()),Integer.parseInt(tv_num2.getText().toString()),3,r));
                }
                break;
        }
    }

    /**
     * Strictly greater, so equal numbers count as not greater. They get swapped, which leaves them
     * unchanged.
     */
    private boolean isGreater(int a, int b) {
        return a>b;
    }

    /**
     * Builds a wrong answer by shifting the true result by a nonzero amount in every branch. It
     * therefore never equals the true result, so rightAnswer() always reports it as false. For a
     * non-negative true result the wrong value stays at least 1. calType must match the operator:
     * 1 plus, 2 minus, 3 times, 4 divide.
     */
    private int getIncorrectCalculate(int num1,int num2, int calType,Random random){
        // m in 1 to 9, together with the size of the true result, selects the kind of shift. x is
        // used only when m is 1 to 4.
        int m = random.nextInt(9) + 1; //number from 1-9 for choosing the kind of wrong result
        int x = random.nextInt(20) + 1;

        int calculate = calculate_type(num1,num2,calType);

        // Four of the nine values of m add x, which runs from 1 to 20.
        if (m == 1 || m == 2 || m == 3 || m==4) {
            calculate = calculate + x;
        } else if (m == 5 && calculate > 10) {
            calculate = calculate - 3;
        } else if (m == 5) {
            calculate = calculate + 3;
        }else if (m == 6 && calculate > 10) {
            // For a true result above 10, subtracting 1 to 8 leaves at least 3.
            int f_r = random.nextInt(8) + 1;
            calculate = calculate - f_r;
        }
        else if (m == 6 && calculate > 5) {
            // Here the result is 6 to 10, since larger ones took the branch above; subtracting 1
            // to 4 leaves at least 2.
            int f_r = random.nextInt(4) + 1;
            calculate = calculate - f_r;
        }else if (m == 6 && calculate > 9) {
            calculate = calculate + 10;
        }else if (m == 7 && calculate > 2) {
            // m = 7 moves a result above 2 down by one, so 12 becomes 11. Results of 2 or less
            // reach the plus-one branch below.
            calculate = calculate - 1;
        }else if (m == 7 && (calculate % 5) == 0 && calculate > 10) {
            calculate = calculate - 5;
        }else if (m == 7) {
            calculate = calculate + 1;
        }else if (m == 8 && calculate > 20) {
            // m = 8 subtracts 6 from any result above 10 and adds 2 otherwise, so 11 becomes 5 and
            // 4 becomes 6.
            calculate = calculate - 6;
        }else if (m == 8 && calculate > 10) {
            calculate = calculate - 6;
        }
        else if (m == 8) {
            calculate = calculate + 2;
        }else if (m == 9 && calculate > 20) {
            // Above 20, subtracting 1 to 13 keeps the value at 8 or more.
            int f_r = random.nextInt(13) + 1;
            calculate = calculate - f_r;
        }
        else if (m == 9 && calculate > 5) {
            int f_r = random.nextInt(4) + 1;
            calculate = calculate - f_r;
        }
        else{
            // Reached by m = 9 and by m = 6 when the true result is 5 or less, since no earlier
            // test matches them. For example, a true sum of 3 becomes 4 to 12.
            int f_r = random.nextInt(9) + 1;
            calculate = calculate + f_r;
        }

        return calculate;
    }
    private int calculate_type(int x,int y,int calType){
        // calType 1 to 4 are plus, minus, times and divide, and any other value divides. Division
        // truncates, but setRandomGame makes every shown division exact.
        if(calType == 1) return x+y;
        else if(calType == 2) return x-y;
        else if(calType == 3) return x*y;
        else return x/y;
    }

    /**
     * i is 1 for yes and 2 for no, and it is compared with rightAnswer's code for the equation on
     * screen.
     */
    private void checkAnswers(int i) { //check right or wrong
        // After the last life is lost, no answer counts while the results wait.
        if (bols == 0) return;
        if(i==rightAnswer()){ //if right
            // A right answer gives the next question a full 3 s: the running timer is cancelled
            // and started again.
            cdt.cancel();
            progress.setProgress(0);
            cdt.start();
            // The next equation is built before counter++, so its difficulty uses the score from
            // before this answer. The first equation after reaching 6 right is still chosen with
            // counter 5 and is therefore plus.
            startGame();
            counter++;
            tv_counter.setText("" + counter);
            YoYo.with(Techniques.Landing)
                    .duration(400)
                    .repeat(1)
                    .playOn(tv_counter);

            playSound(1); //play right
        }else{ //if wrong

            // On the last life the timer stops and the results wait for the 700 ms ZoomOut to end.
            // Lives are removed from bol3 to bol2 to bol1.
            if (bols == 1) {
                // bols drops to 0 at once, so the guard at the top rejects taps during the
                // animation.
                bols--;
                cdt.cancel();
                YoYo.with(Techniques.ZoomOut)
                        .duration(700)
                        .repeat(1)
                        .onEnd(new YoYo.AnimatorCallback() {
                            public void call(Animator animator) {
                                // The results appear only once bol1 has finished zooming out.
                                showResults();
                            }
                        })
                        .playOn(bol1);
            } else {
                if (bols == 3) {
                    YoYo.with(Techniques.ZoomOut)
                            .duration(700)
                            .repeat(1)
                            .playOn(bol3);
                } else if (bols == 2) {
                    YoYo.with(Techniques.ZoomOut)
                            .duration(700)
                            .repeat(1)
                            .playOn(bol2);
                }
                // A wrong answer with lives left still restarts the timer and brings a fresh
                // equation, while the score stays the same.
                bols--;
                cdt.cancel();
                progress.setProgress(0);
                cdt.start();
                startGame();
                tv_counter.setText("" + counter);
            }
            playSound(2); //play wrong
        }

    }

    private int rightAnswer() {
        // amount stays 0 if the sign text matches none of the four cases.
        int amount = 0;
        int totalSignal = 0;
        String calSign = tv_cal.getText().toString();

        // Recomputes the result from the shown text rather than from stored numbers, so it checks
        // whatever setRandomGame last wrote.
        switch (calSign){
            case "+":
                amount = Integer.parseInt(tv_num1.getText().toString()) + Integer.parseInt(tv_num2.getText().toString());
                break;
            case "-":
                amount = Integer.parseInt(tv_num1.getText().toString()) - Integer.parseInt(tv_num2.getText().toString());
                break;
            case "*":
                amount = Integer.parseInt(tv_num1.getText().toString()) * Integer.parseInt(tv_num2.getText().toString());
                break;
            case "/":
                amount = Integer.parseInt(tv_num1.getText().toString()) / Integer.parseInt(tv_num2.getText().toString());
                break;
            default:
                break;
        }
        // Returns 1 when the shown result is right and 2 when it is wrong, the same codes the yes
        // and no buttons pass.
        if (amount == Integer.parseInt(tv_sum.getText().toString()))
            totalSignal = 1;
        else
            totalSignal = 2;

        return totalSignal;
    }

    private void showResults() {
        // Reached from the timer's finish, from the last life's animation and from onPause. The
        // timer is cancelled first so no later tick or finish fires.
        cdt.cancel();
        progress.setProgress(0);
        // The board is captured while still visible; it is hidden right after.
        ivScreenShot.setImageBitmap(getScreenShot());

        rl_game.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        rl_result.setVisibility(View.VISIBLE);
        tv_counter.setVisibility(View.INVISIBLE);
        best_score_title.setText("امتیاز شما");
        // The label still shows the stored best, since saveScore runs after it. A new record
        // appears there on the next onResume or showResults.
        tv_best.setText("بهترین امتیاز: "+ getBestScore());
        best_score.setText(""+counter);

        saveScore();
    }

    private void saveScore() {

        // Only a strictly higher score counts as a record; equalling the best leaves the message
        // hidden.
        if(counter > appPrefs.getInt("g1m_counter", 0) ){
            result_message.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Shake)
                    .duration(300)
                    .delay(100)
                    .repeat(1)
                    .playOn(result_message);
            // apply() writes in the background, and getBestScore reads the new value from the same
            // preferences object.
            prefsEditor.putInt("g1m_counter", counter);
            prefsEditor.apply();
        }else{
            result_message.setVisibility(View.INVISIBLE);
        }
    }

    private int getBestScore(){
        return appPrefs.getInt("g1m_counter", 0);
    }
    private void repeatGame(){
        // The lives row is hidden by the timer's onFinish, so it is shown again here.
        bols_ll.setVisibility(View.VISIBLE);
        rl_result.setVisibility(View.INVISIBLE);
        rl_game.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(100);
        // With counter 0 and bols 3 the timer stays off until the first yes or no tap, and the
        // first equation is a plus.
        counter =0;
        bols = 3;
        tv_counter.setVisibility(View.VISIBLE);
        tv_counter.setText(""+counter);

        // The three lives zoom back in with staggered durations of 500, 600 and 700 ms after a 300
        // ms delay.
        YoYo.with(Techniques.ZoomIn)
                .duration(500)
                .delay(300)
                .repeat(1)
                .playOn(bol1);
        YoYo.with(Techniques.ZoomIn)
                .duration(600)
                .delay(300)
                .repeat(1)
                .playOn(bol2);
        YoYo.with(Techniques.ZoomIn)
                .duration(700)
                .delay(300)
                .repeat(1)
                .playOn(bol3);

        startGame();
    }
    private Bitmap getScreenShot(){
        // Captures rl_game through its drawing cache. The cache bitmap is written out before
        // destroyDrawingCache releases the cache.
        rl_game.setDrawingCacheEnabled(true);
        rl_game.buildDrawingCache(true);
        Bitmap b = rl_game.getDrawingCache();

        File ext = getExternalCacheDir();
        // Each call writes a new PNG to the app's external cache folder, named with the current
        // time in milliseconds.
        File file = new File(ext,"wallet_card_" + System.currentTimeMillis() + ".png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
        }
        rl_game.destroyDrawingCache();
        // The returned bitmap is decoded from the saved file, not taken from the released cache.
        return BitmapFactory.decodeFile(file.getAbsolutePath());

    }
    private void playSound(int type){
        // The last sound's player is released before the next one is made.
        mp.release();
        int soundId = 0;
        switch(type){
            case 1:
                // Type 1 plays the win sound and type 2 the wrong sound, matching the codes
                // checkAnswers passes.
                mp = MediaPlayer.create(this, R.raw.win);
                soundId = R.raw.win;
                break;
            case 2:
                mp = MediaPlayer.create(this, R.raw.wrong);
                soundId = R.raw.wrong;
                break;
        }
// setting mp for playing sounds
        mp.reset();
        // The player is reset and loaded from the raw resource descriptor. soundId holds the
        // resource id of the chosen sound.
        try (AssetFileDescriptor descriptor = getResources().openRawResourceFd(soundId)) {
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mp.prepare();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // volumeState comes from def_views, so the volume_type setting is read once each time the
        // activity is created.
        if (volumeState) {
            mp.start();
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the best score label from preferences each time the screen comes back.
        tv_best.setText("بهترین امتیاز: "+ getBestScore());
        //set play music
        if (getMusic_counter().equals("00000")) {
            setMusic_counter(1,2); //music 2
            if(getSoundState()) //check this option enable or not
                startService(new Intent(this, MusicService.class));
        }

        Log.d("mc in True_resume",getMusic_counter());

        super.onResume();
    }
    @Override
    protected void onPause() {
        // Leaving the screen ends the round: the timer stops and the results are shown and saved.
        cdt.cancel();
        showResults();
        //set pause music
        setMusic_counter(0,2); //music 2 - offline

        // Clearing digit 2 and finding "00000" stops MusicService. "01000" becomes "00000" and
        // stops it, while "11000" after the back button becomes "10000" and keeps it running.
        if (getMusic_counter().equals("00000")) //check other activity is open and music on pause
            stopService(new Intent(this, MusicService.class));

        Log.d("mc in True_pause",getMusic_counter());
        super.onPause();
    }

    private boolean getSoundState(){
        // Defaults to true when sound_type was never saved; onResume reads it fresh each time.
        return appPrefs.getBoolean("sound_type",true);
    }
    private boolean getVolumeState(){
        // Defaults to true when volume_type was never saved.
        return appPrefs.getBoolean("volume_type", true);
    }

    /**
     * Rewrites digit place (1..5) of the five-character "music_counter" string with value and
     * keeps the others. Example: "00000" with value = 1, place = 2 gives "01000". value should be
     * a single digit so the string keeps five characters.
     */
    private void setMusic_counter(int value,int place){ //sets one digit of the five-digit music state
        StringBuilder sb = new StringBuilder();
        // Every case reads characters up to index 4, so the stored value must have at least five
        // characters.
        String musicCounter = appPrefs.getString("music_counter", "00000");

        switch (place){ //counter to save
            case 1: //position 1
                sb.append(value);
                sb.append(musicCounter.charAt(1));
                sb.append(musicCounter.charAt(2));
                sb.append(musicCounter.charAt(3));
                sb.append(musicCounter.charAt(4));
                break;
            case 2: //position 2
                sb.append(musicCounter.charAt(0));
                sb.append(value);
                sb.append(musicCounter.charAt(2));
                sb.append(musicCounter.charAt(3));
                sb.append(musicCounter.charAt(4));
                break;
            case 3: //position 3
                sb.append(musicCounter.charAt(0));
                sb.append(musicCounter.charAt(1));
                sb.append(value);
                sb.append(musicCounter.charAt(3));
                sb.append(musicCounter.charAt(4));
                break;
            case 4: //position 4
                sb.append(musicCounter.charAt(0));
                sb.append(musicCounter.charAt(1));
                sb.append(musicCounter.charAt(2));
                sb.append(value);
                sb.append(musicCounter.charAt(4));
                break;
            case 5: //position 5
                sb.append(musicCounter.charAt(0));
                sb.append(musicCounter.charAt(1));
                sb.append(musicCounter.charAt(2));
                sb.append(musicCounter.charAt(3));
                sb.append(value);
                break;
        }
        prefsEditor.putString("music_counter", sb.toString());
        // commit() writes synchronously before returning, so the new digit is stored before
        // onPause or finish continues.
        prefsEditor.commit();
    }
    private String getMusic_counter(){
        // The default "00000" makes a value that was never saved look like no music digit is set.
        return appPrefs.getString("music_counter", "00000");
    }

    private void showRandomRateDialog(){
        FragmentManager fm = getFragmentManager();

        RateByAgree rate = new RateByAgree();
        rate.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dials_style); //set style
        rate.show(fm,"ratting dialog");
    }
    @Override
    public void onBackPressed() {
        int min = 1;
        int max = 8;
        Random random = new Random();

        // nextInt(8) + 1 gives 1 to 8, so x == 4 has a one in eight chance.
        int x = random.nextInt(max - min + 1) + min;
        // When the rating dialog opens, the back press does not close the screen and the music
        // digit stays unchanged.
        if(x == 4 && !appPrefs.getBoolean("isRated", false))
            showRandomRateDialog();
        else
        {
            // As with the back button on the results panel, digit 1 is set before closing so
            // onPause keeps the music running.
            setMusic_counter(1,1); //change the position of music
            super.onBackPressed();
        }
    }
}
