/*
 * Runs one earning task: on start it requests ads, shows each one as soon as it loads, and credits
 * points when an ad finishes. A static adType on WorkActivity picks the path. With "f", five
 * interstitials plus Unity videos repeat until nine completions; otherwise a rewarded video pays
 * 20 points and ends the task. The points field is loaded from the "DataBase" preferences in
 * onCreate. savePoint writes it back, shows it as points and cash, and pushes it to the Firebase
 * "User" record whose userNo equals the stored phone. That record is found in userList, which a
 * listener attached in onStart keeps in step with the database and onStop detaches.
 */
package com.bririnor.earn.online;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowAdPage extends AppCompatActivity{
    /**
     * Starts at 100, but onCreate replaces it with the stored value, which is 0 when none was
     * saved; every credit path adds to it and then calls savePoint.
     */
    public int points = 100;
    private int maxThresHold = 100;

    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd1;
    private InterstitialAd mInterstitialAd2;
    private InterstitialAd mInterstitialAd3;
    private InterstitialAd mInterstitialAd4;
    private InterstitialAd mInterstitialAd5;

    private TextView pointText;
    private TextView cashText;
    private TextView taskText;
    private ImageView tickImage;

    private final UnityAdsListener unityAdsListener = new UnityAdsListener();
    private String gameId = "YOUR_UNITY_GAME_ID";
    private int failedCounter = 0;
    private int adId = 1;
    /**
     * Completed ads on this screen, counted by interstitial closes in "f" mode and by completed
     * Unity videos; it is never reset, so the task ends once it reaches NUMBER_OF_AD.
     */
    private int adCounter = 0;
    DatabaseReference userDatabase;
    private ValueEventListener userListener;
    /**
     * Local copy of every child of the "User" node, rebuilt on each change; updatePointToDb
     * searches it, so credits earned before the first snapshot arrives are saved locally but not
     * uploaded.
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Completions needed to end the task in "f" mode: after the ninth, adCounter is 9, 9 < 9
     * fails, and the finish button appears instead of another round of requests.
     */
    final private int NUMBER_OF_AD = 9;

    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_ad);

        pointText = findViewById(R.id.point);
        cashText = findViewById(R.id.cashText);
        taskText = findViewById(R.id.task);

        userDatabase = FirebaseDatabase.getInstance().getReference("User");

        points = getPoint();
        pointText.setText("" + points);
        // For 100 points the product is about 1.6667, which the pattern "##.##" prints as 1.67: at
        // most two decimals, no trailing zeros.
        float tempCash =  points * 0.016666668f;
        cashText.setText(""+new DecimalFormat("##.##").format(tempCash));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Order matters: setFullScreen must build the five interstitials before showFullScreenAd
        // reads them in "f" mode, or those reads hit null fields. The rewarded ad loaded here
        // shows itself from onRewardedVideoAdLoaded, and the database listener is attached last,
        // so userList may still be empty during the first credits.
        loadRewardedAd();
        showBannerAd();
        setFullScreen();
        // Registers unityAdsListener, whose onUnityAdsReady shows the "video" placement as soon as
        // Unity reports ready.
        UnityAds.initialize(this,gameId,unityAdsListener);
        showFullScreenAd();
        showUnityAd();
        getValueFromDb();
    }

    @Override
    protected void onStop() {
        // Detaches the listener added by getValueFromDb, so userList stops updating while the
        // screen is hidden; onStart attaches a fresh one each time.
        userDatabase.removeEventListener(userListener);
        super.onStop();
    }

    /**
     * Each change clears userList and refills it from the snapshot, mapping every child to User; a
     * cancelled read leaves the last list in place.
     */
    private void getValueFromDb(){
        userListener = userDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userList.clear();
                for (DataSnapshot userSnapshot: dataSnapshot.getChildren()) {
                    User user = userSnapshot.getValue(User.class);
                    userList.add(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows the rewarded video if it has already loaded; otherwise it starts a new load, and the
     * listener shows the video when onRewardedVideoAdLoaded fires.
     */
    private void showRewardedAd(){
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }else{
            loadRewardedAd();
        }
    }


    /**
     * Gets the rewarded instance and attaches the listener before loading, so the load callback
     * reaches it, then requests the ad.
     */
    private void loadRewardedAd(){
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        setRewardedVideoAdListener();
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());

    }

    private void setRewardedVideoAdListener(){
        // Rewarded Video Ad Code
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // A finished rewarded video pays 20 points (100 becomes 120) and ends the task at
                // once, unlike the interstitial path, which needs nine completions.
                points = points + 20;
                savePoint();
                findViewById(R.id.finish).setVisibility(View.VISIBLE);
                taskText.setText("Task Complete Click on next Task");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows the video as soon as it loads, without waiting for user input.
                mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }
        });
    }

    private void initStartAppSdk(){
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
    }

    private void setFullScreen(){
        // Only "f" builds the interstitials; any other adType goes to the rewarded video.
        if(WorkActivity.adType.equals("f")){
            setInterstitialAd1();
            setInterstitialAd2();
            setInterstitialAd3();
            setInterstitialAd4();
            setInterstitialAd5();
        }else{
            showRewardedAd();
        }
    }

    /**
     * Creates the first interstitial and its listener without loading it; showFullScreenAd sends
     * the first request. A successful load shows the ad at once, a failed load retries
     * immediately, and a close counts as one completion in "f" mode.
     */
    private void setInterstitialAd1(){
            mInterstitialAd1 = new InterstitialAd(this);
            mInterstitialAd1.setAdUnitId(getResources().getString(R.string.interstitial1));
            mInterstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd1.show();
                }

                @Override
                public void onAdClosed() {
                    // In "f" mode a close pays 1 point and then either requests the whole round
                    // again or, at NUMBER_OF_AD completions, shows the finish button; in any other
                    // mode the first close ends the task.
                    if(WorkActivity.adType.equals("f")){
                        points = points+1;
                        savePoint();
                        adCounter++;
                        if(adCounter<NUMBER_OF_AD) {
                            showFullScreenAd();
                        }else{
                            findViewById(R.id.finish).setVisibility(View.VISIBLE);
                            taskText.setText("Task Complete Click on next Task");
                        }
                    }else{
                        findViewById(R.id.finish).setVisibility(View.VISIBLE);
                        taskText.setText("Task Complete Click on next Task");
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Retries with a fresh request after any failure, with no limit or delay, so a
                    // unit that keeps failing keeps requesting.
                    mInterstitialAd1.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
    }

    /**
     * Builds the second interstitial like the first, with its own unit id string; its close
     * handler shares adCounter, so all five units and the Unity videos count toward one total.
     */
    private void setInterstitialAd2(){
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.interstitial2));
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd2.show();
            }

            @Override
            public void onAdClosed() {
                if(WorkActivity.adType.equals("f")){
                    points = points+1;
                    savePoint();
                    adCounter++;
                    if(adCounter<NUMBER_OF_AD) {
                        showFullScreenAd();
                    }else{
                        findViewById(R.id.finish).setVisibility(View.VISIBLE);
                        taskText.setText("Task Complete Click on next Task");
                    }
                }else{
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                    taskText.setText("Task Complete Click on next Task");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                // Pays 10 points when the user leaves the app through this ad, only while adType
                // is "r" and adCounter is still 0.
                if(WorkActivity.adType.equals("r")){
                    if(adCounter==0) {
                        points = points + 10;
                        savePoint();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Third unit, with the same load, show, retry and credit rules as the second.
     */
    private void setInterstitialAd3(){
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(getResources().getString(R.string.interstitial3));
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd3.show();
            }

            @Override
            public void onAdClosed() {
                if(WorkActivity.adType.equals("f")){
                    points = points+1;
                    savePoint();
                    adCounter++;
                    if(adCounter<NUMBER_OF_AD) {
                        showFullScreenAd();
                    }else{
                        findViewById(R.id.finish).setVisibility(View.VISIBLE);
                        taskText.setText("Task Complete Click on next Task");
                    }
                }else{
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                    taskText.setText("Task Complete Click on next Task");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                if(WorkActivity.adType.equals("r")){
                    if(adCounter==0) {
                        points = points + 10;
                        savePoint();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Fourth unit, with the same rules as the second.
     */
    private void setInterstitialAd4(){
        mInterstitialAd4 = new InterstitialAd(this);
        mInterstitialAd4.setAdUnitId(getResources().getString(R.string.interstitial4));
        mInterstitialAd4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd4.show();
            }

            @Override
            public void onAdClosed() {
                if(WorkActivity.adType.equals("f")){
                    points = points+1;
                    savePoint();
                    adCounter++;
                    if(adCounter<NUMBER_OF_AD) {
                        showFullScreenAd();
                    }else{
                        findViewById(R.id.finish).setVisibility(View.VISIBLE);
                        taskText.setText("Task Complete Click on next Task");
                    }
                }else{
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                    taskText.setText("Task Complete Click on next Task");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd4.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                if(WorkActivity.adType.equals("r")){
                    if(adCounter==0) {
                        points = points + 10;
                        savePoint();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Fifth unit, with the same rules as the second.
     */
    private void setInterstitialAd5(){
        mInterstitialAd5 = new InterstitialAd(this);
        mInterstitialAd5.setAdUnitId(getResources().getString(R.string.interstitial5));
        mInterstitialAd5.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd5.show();
            }

            @Override
            public void onAdClosed() {
                if(WorkActivity.adType.equals("f")){
                    points = points+1;
                    savePoint();
                    adCounter++;
                    if(adCounter<NUMBER_OF_AD) {
                        showFullScreenAd();
                    }else{
                        findViewById(R.id.finish).setVisibility(View.VISIBLE);
                        taskText.setText("Task Complete Click on next Task");
                    }
                }else{
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                    taskText.setText("Task Complete Click on next Task");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd5.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                if(WorkActivity.adType.equals("r")){
                    if(adCounter==0) {
                        points = points + 10;
                        savePoint();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Takes the banner view from the layout and requests an ad into it, reusing one request object
     * for both calls.
     */
    private void showBannerAd(){
        // Load Banner Ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.loadAd(adRequest);
    }

    /**
     * Advances the stored task index and closes the screen. With no stored value it becomes 1; a
     * stored 11 becomes 12, which wraps to 0, so saved values stay within 0 to 11.
     */
    public void finish_click(View view) {
        int task = getDBValue("task")+1;
        if(task>11){
            task = 0;
        }

        saveDBValue("task",task);

        finish();
    }

    /**
     * Button handler that runs showFullScreenAd again, showing or requesting whichever ads are not
     * yet up.
     */
    public void click_me(View view) {
        showFullScreenAd();
    }

    /**
     * In "f" mode walks the five interstitials in order. Each loaded one is shown and Unity is
     * initialized again; each unloaded one gets a new request and a Unity show attempt. One call
     * can therefore request or show several ads, and each unit's listener shows its ad as it
     * loads. In other modes it defers to showRewardedAd.
     */
    private void showFullScreenAd(){
        if(WorkActivity.adType.equals("f")){
            if (mInterstitialAd1.isLoaded()) {
                mInterstitialAd1.show();
                UnityAds.initialize(this,gameId,unityAdsListener);
            }else{
                mInterstitialAd1.loadAd(new AdRequest.Builder().build());
                showUnityAd();
            }

            if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();
                UnityAds.initialize(this,gameId,unityAdsListener);
            }else{
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                showUnityAd();
            }

            if (mInterstitialAd3.isLoaded()) {
                mInterstitialAd3.show();
                UnityAds.initialize(this,gameId,unityAdsListener);
            }else{
                mInterstitialAd3.loadAd(new AdRequest.Builder().build());
                showUnityAd();
            }

            if (mInterstitialAd4.isLoaded()) {
                mInterstitialAd4.show();
                UnityAds.initialize(this,gameId,unityAdsListener);
            }else{
                mInterstitialAd4.loadAd(new AdRequest.Builder().build());
                showUnityAd();
            }

            if (mInterstitialAd5.isLoaded()) {
                mInterstitialAd5.show();
                UnityAds.initialize(this,gameId,unityAdsListener);
            }else{
                mInterstitialAd5.loadAd(new AdRequest.Builder().build());
                showUnityAd();
            }

        }else{
            showRewardedAd();
        }
    }
// **********************  Unity Ad Start  *****************************

    public void showUnityAd(){
        // Shows the "video" placement if Unity is ready; if not, it initializes again so
        // onUnityAdsReady can show it later.
        if(UnityAds.isReady()){
            UnityAds.show(this,"video");
        }else{
            UnityAds.initialize(this,gameId,unityAdsListener);
        }
    }

    /**
     * Unity callbacks: readiness shows a video straight away, and only a COMPLETED finish earns a
     * point; skipped or failed videos pay nothing.
     */
    private class UnityAdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String s) {
            UnityAds.show(ShowAdPage.this,"video");
        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // A completion counts like an interstitial close, 1 point and one step of adCounter,
            // regardless of adType.
            if(finishState == UnityAds.FinishState.COMPLETED){
                points = points+1;
                savePoint();
                adCounter++;
                if(adCounter<NUMBER_OF_AD) {
                    showFullScreenAd();
                }else{
                    findViewById(R.id.finish).setVisibility(View.VISIBLE);
                    taskText.setText("Task Complete Click on next Task");
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

// **********************  Unity Ad End  *****************************

    private int getPoint(){
        // Reads the saved balance from the "DataBase" preferences; 0 when the key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        return sharedPreferences.getInt("points", 0);
    }

    /**
     * Every credit passes through here. It stores points with apply, which writes asynchronously,
     * refreshes both labels, then pushes the value to Firebase. Callers must change points first,
     * since this reads the field.
     */
    private void savePoint(){
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); //for writing
        editor.putInt("points", points);
        editor.apply();// for saving data.

        pointText.setText(""+points);

        // Same conversion as onCreate: 120 points gives about 2.0, printed as 2.
        float tempCash =  points * 0.016666668f;
        cashText.setText(""+new DecimalFormat("##.##").format(tempCash));

        updatePointToDb();
    }

    private String getData(String name , String defaultVal){
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        return sharedPreferences.getString(name, defaultVal);
    }

    /**
     * Rewrites every userList entry whose userNo equals the stored phone with a new User. The new
     * User keeps the id and redemption fields, takes points as text, and takes phone and pass from
     * preferences. With an empty list or no match nothing is written; if several entries share the
     * number, each is written.
     */
    private void updatePointToDb() {
        for (int i=0;i<userList.size();i++){
            if(userList.get(i).userNo.equals(getData("phone",""))){
                String phoneNo = getData("phone","");
                String pass = getData("pass","");
                User newUser = new User(userList.get(i).userId,phoneNo,""+points,pass,
                        userList.get(i).userTotalRedemPoint,
                        userList.get(i).userRedemPoint,
                        userList.get(i).userRedemDate,userList.get(i).realMoney);
                // setValue replaces the whole child under userId with newUser.
                userDatabase.child(userList.get(i).userId).setValue(newUser);
            }
        }
    }

    /**
     * Integer read from the same preferences, 0 when absent; finish_click uses it for the "task"
     * index.
     */
    private int getDBValue(String name){
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        return sharedPreferences.getInt(name, 0);
    }

    /**
     * Writes one integer to the preferences with apply.
     */
    private void saveDBValue(String name , int valueData){
        SharedPreferences sharedPreferences = getSharedPreferences("DataBase", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); //for writing
        editor.putInt(name, valueData);
        editor.apply();
    }

    /**
     * Left empty so the back key cannot leave this screen; finish_click closes it instead.
     */
    @Override
    public void onBackPressed(){

    }
}
