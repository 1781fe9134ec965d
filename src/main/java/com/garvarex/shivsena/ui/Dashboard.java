/*
 * Shows the main menu as a three-column grid of fifteen entries built from the parallel icons and
 * titles arrays, and opens a screen for the tapped entry. The adapter reports a tap by position,
 * and the switch in onCreate maps that position to a destination, so an entry's index in both
 * arrays must match its case number. The collapsing app bar reports each offset to
 * onOffsetChanged. That method turns the offset into a collapse fraction and passes it to
 * updateTitleLayout and updateToolbar. Their two boolean flags make each fade run once per
 * threshold crossing rather than on every scroll step.
 */
package com.garvarex.shivsena.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.shivsena.R;
import com.garvarex.shivsena.adapters.GridAdapter;
import com.garvarex.shivsena.model.Selection;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.NetworkChecker;
import com.garvarex.shivsena.util.UserPrefs;
import com.garvarex.shivsena.views.CustomRecyclerView;
import com.garvarex.shivsena.views.GridItemClickListener;

import java.util.ArrayList;

/**
 * Registered in onCreate as its own app bar listener, so onOffsetChanged runs on every expand or
 * collapse step.
 */
public class Dashboard extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener{

    private AppBarLayout appBar;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView centreTitleView;
    private Toolbar toolbar;
    private ImageView avatar;
    private ImageView placeholderImage;

    /**
     * Records whether updateToolbar last made the toolbar opaque, so the fades and background swap
     * happen only when collapse crosses 90%, in either direction.
     */
    private boolean toolbarOpaque = false;
    /**
     * Records whether the expanded title block is showing; updateTitleLayout flips it when
     * collapse crosses 30%, and it starts true to match the shown block.
     */
    private boolean titleLayoutShown = true;

    /**
     * Looks up the header views into fields and gives both title views the same text and the
     * header font. Must run after setContentView, because before the layout is set findViewById
     * finds nothing. The collapsing layout and the title frame are looked up but not kept.
     */
    private void initViews(){
        appBar = (AppBarLayout)findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        placeholderImage = (ImageView)findViewById(R.id.imageview_placeholder);
        FrameLayout framelayoutTitle = (FrameLayout)findViewById(R.id.framelayout_title);
        titleLayout = (LinearLayout)findViewById(R.id.linearlayout_title);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titleView = (TextView)findViewById(R.id.textview_title);

        // The header_font typeface set here on both titles is replaced with dashboardfont at the
        // end of the setup in onCreate.
        titleView.setTypeface(AppUtils.createTypeface("header_font.ttf"));
        centreTitleView = (TextView)findViewById(R.id.centreTitle);
        centreTitleView.setTypeface(AppUtils.createTypeface("header_font.ttf"));
        centreTitleView.setText("जनपक्ष");
        titleView.setText("जनपक्ष");

        avatar = (ImageView)findViewById(R.id.avatar);
    }

    /**
     * Menu icons in grid order; entry i pairs with titles[i] and with case i of the click switch,
     * so adding, removing or reordering an entry means changing all three together.
     */
    public static int[] icons = {R.drawable.president, R.drawable.party_detail,
            R.drawable.vision, R.drawable.wall, R.drawable.personal_wall,
            R.drawable.schedule, R.drawable.gallery, R.drawable.video,
            R.drawable.social_networks, R.drawable.live_broadcasting,
            R.drawable.survey, R.drawable.membership, R.drawable.mail,
            R.drawable.web, R.drawable.menifesto};
    /**
     * Grid labels, read by buildItems at the same index as icons; there are fifteen here and
     * fifteen icons.
     */
    public static String[] titles = {"President", "Party Details", "Vision", "Wall", "Personal Wall", "Schedule",
            "Gallery", "Video Gallery", "Social Networks", "Live Streaming", "Survey", "Membership form",
            "Enquiry Mail", "Web", "Manifesto"};
    /**
     * Set to this activity in onCreate and used by the click listener for intents, toasts and
     * preference reads.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        context = this;

        // initViews fills the view fields that the rest of the setup dereferences, so it has to
        // come before the try block.
        initViews();
        // Any exception during setup, such as a view missing from the layout, is caught below and
        // shown as a toast, leaving the screen only partly set up.
        try{
            CustomRecyclerView cardRecyclerView = (CustomRecyclerView) findViewById(R.id.card_recycler_view);
            cardRecyclerView.setHasFixedSize(true);
            // Three columns, so the fifteen entries fill five rows.
            cardRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            // Final so the anonymous click listener can use it; the listener asks it on each tap,
            // so connectivity is judged at tap time, not when the grid is built.
            final NetworkChecker networkChecker = new NetworkChecker(context);

            ArrayList<Selection> selections = buildItems();
            // Taps arrive as positions; cases 0 to 14 below match the array order, and any other
            // index falls through the switch and does nothing.
            GridAdapter adapter = new GridAdapter(getApplicationContext(),selections, new GridItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    switch (index) {
                        case 0://President
                            if (networkChecker.isNetworkAvailable()){
                                // CLEAR_TASK together with NEW_TASK empties the current task so
                                // the new screen becomes its root; finish then ends this
                                // dashboard, and the fade animations replace the default
                                // transition. The other destinations below launch the same way.
                                startActivity(new Intent(context,President.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                // Without a connection the dashboard stays open and only this
                                // toast appears; every network-gated case below behaves the same.
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1://Party Details
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,PartyDetail.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 2://Vision
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Vision.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 3://Wall
                            // Wall is the only entry that opens without any network check.
                            startActivity(new Intent(context, WallActivity.class).setFlags(Intent.
                                    FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                            finish();
                            break;
                        case 4://Personal Wall
                            // Personal Wall depends on a stored registration flag: only the exact
                            // value "yes" opens the wall directly, with no network check. A null
                            // or any other value sends the user to registration instead, and that
                            // path needs a connection.
                            UserPrefs userPrefs = new UserPrefs(context);
                            String isRegistered = userPrefs.getIsRegisterPersonal();
                            if (isRegistered !=null && isRegistered.equals("yes")){
                                startActivity(new Intent(context,PersonalWall.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                if (networkChecker.isNetworkAvailable()){
                                    startActivity(new Intent(context,RegisterPersonalWall.class).setFlags(Intent.
                                            FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                    finish();
                                }else {
                                    Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 5://Schedule
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Schedule.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 6://Gallery
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Gallery.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 7://Video Gallery
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Video.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 8://Social Networks
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Social.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 9://Live Streaming
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,LiveStreaming.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 10://Survey
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Survey.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 11://Membership Form
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Membership.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 12://Enquiry Mail
                            if (networkChecker.isNetworkAvailable()){
                                // Enquiry mail hands off to an email app through a chooser; unlike
                                // the other cases the dashboard is not finished, so coming back
                                // from the mail app lands here again.
                                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"enquiry@party.example"});
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Janpaksh: Android App");
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "Type your msg here");
                                // The message/rfc822 type narrows the chooser to apps that handle
                                // email.
                                emailIntent.setType("message/rfc822");
                                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 13:// Web
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Web.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 14://Manifesto
                            if (networkChecker.isNetworkAvailable()){
                                startActivity(new Intent(context,Menifesto.class).setFlags(Intent.
                                        FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                                finish();
                            }else {
                                Toast.makeText(context,"No internet connection",Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            });
            cardRecyclerView.setAdapter(adapter);
            toolbar.setTitle("");

            // From here on, each app bar offset change calls onOffsetChanged on this activity.
            appBar.addOnOffsetChangedListener(this);

            setSupportActionBar(toolbar);

            // A zero-length fade to invisible hides the small toolbar title at once, so it appears
            // only after updateToolbar fades it in at 90% collapse.
            fadeView(titleView,0,View.INVISIBLE);

            avatar.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.app_icon));
            placeholderImage.setImageResource(R.drawable.orange_triangle);
            // Replaces the header_font typeface that initViews set on both titles.
            titleView.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
            centreTitleView.setTypeface(AppUtils.createTypeface("dashboardfont.ttf"));
        }catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one Selection per icon, with the title at the same position.
     */
    private ArrayList<Selection> buildItems() {

        ArrayList<Selection> items = new ArrayList<>();

        // The loop length comes from icons, so an extra title is ignored, while a missing one
        // throws ArrayIndexOutOfBoundsException inside onCreate's try block.
        for (int index = 0; index < icons.length; index++) {
            Selection item = new Selection();
            item.setLabel(titles[index]);
            item.setIconId(icons[index]);

            items.add(item);
        }

        return items;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Total scroll range in pixels; verticalOffset runs from 0 when fully expanded down to
        // minus this value when fully collapsed.
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Collapse fraction from 0 to 1: with a range of 400 px, an offset of -120 gives 0.3 and
        // hides the title layout, and -360 gives 0.9 and makes the toolbar opaque. A range of 0 at
        // offset 0 gives NaN, which fails both threshold tests and so counts as expanded.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        // Both updates run on every offset change; each does nothing unless its threshold has just
        // been crossed.
        updateTitleLayout(percentage);

        updateToolbar(percentage);
    }

    /**
     * At 90% collapse or more, fades the small title in, plays fade_in on the toolbar and paints
     * it with colorPrimary; below 90%, plays fade_out, fades the title out and sets a transparent
     * background. toolbarOpaque gates both branches, so moving from 0.95 to 0.97 changes nothing,
     * while dropping from 0.95 to 0.85 reverses everything once.
     */
    private void updateToolbar(float percentage) {
        if (percentage >= 0.9f) {
            if (!toolbarOpaque) {
                fadeView(titleView, 200, View.VISIBLE);
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                toolbar.startAnimation(myAnim);
                toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                toolbarOpaque = true;
            }
        } else {
            if (toolbarOpaque) {
                Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                toolbar.startAnimation(myAnim);
                fadeView(titleView, 200, View.INVISIBLE);
                toolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                toolbarOpaque = false;
            }

        }
    }

    /**
     * Hides the expanded title block from 30% collapse on and shows it again below 30%.
     * titleLayoutShown keeps a fade from restarting on each scroll step while the fraction stays
     * on one side of 30%.
     */
    private void updateTitleLayout(float percentage) {
        if (percentage >= 0.3f) {
            if (titleLayoutShown) {
                fadeView(titleLayout, 200, View.INVISIBLE);
                titleLayoutShown = false;
            }

        } else {
            if (!titleLayoutShown) {
                fadeView(titleLayout, 200, View.VISIBLE);
                titleLayoutShown = true;
            }
        }
    }

    /**
     * Fades a view in when viewStatus is VISIBLE, and out for any other value, over duration
     * milliseconds. Only alpha is animated and the view's visibility property is never changed.
     * setFillAfter keeps the final alpha once the animation ends, so a faded-out view stays in the
     * layout and keeps its space. A duration of 0 applies the end state at once.
     */
    public static void fadeView(View view, long duration, int viewStatus){
        AlphaAnimation alphaAnimation;

        if (viewStatus == View.VISIBLE) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        }
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

}
