/*
 * Shows notifications stored in a local database as a vertical list, deletes one when it is swiped
 * either way, and reloads when the local broadcast "update_notification_List" arrives.
 * getNotificationsList resets the unread counter to 0, refills mItems from Fos_Database and
 * switches between the list and the empty-state text. The swipe callback removes a row from
 * mItems, the adapter and the database, in that order. The inner NotificationAdapter splits each
 * record's heading, date and description into row fields and loads its image. Back and the up
 * arrow both return to DashboardActivity with CLEAR_TOP.
 */
package app.com.dealsdray.fos.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.fcm.Fos_Database;
import app.com.dealsdray.fos.modalClasses.ModelNotificationsDetails;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to the adapter, so removing from it here also removes the row
     * from the adapter's data.
     */
    private ArrayList<ModelNotificationsDetails> mItems;
    private NotificationAdapter notificationAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One Paint is reused for every swipe frame instead of being allocated per draw.
     */
    private Paint p = new Paint();
    private Fos_Database db;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered here and unregistered in onDestroy, so refresh broadcasts are handled even
        // while the screen is paused.
        LocalBroadcastManager.getInstance(NotificationActivity.this).registerReceiver(broadRecv_RefreshList,
                new IntentFilter("update_notification_List"));
        tv_nodata = findViewById(R.id.tv_nodata);
        Utils.printValue("morgan noti. Notification count", "==before="+SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT));
        mRecyclerView = findViewById(R.id.rv_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(NotificationActivity.this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItems = new ArrayList<>();
        db = new Fos_Database(getApplicationContext());
        getNotificationsList();
        initSwipe();
    }

    /**
     * Each call sets U_NOTIFICATION_COUNT to 0 and replaces mItems with a fresh list. When rows
     * exist, a new adapter is built around that list; otherwise only the empty-state text is
     * shown.
     */
    private void getNotificationsList() {
        Utils.printValue("morgan noti. Step GetNotifications", "===========  GetNotifications"+db.getNotificationsCount());
        SharedPrefs.putInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT,0);
        mItems=new ArrayList<>();
        if (db.getNotificationsCount() > 0) {
            mItems=db.getAllNotifications();
            tv_nodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            notificationAdapter = new NotificationAdapter(NotificationActivity.this,mItems);
            mRecyclerView.setAdapter(notificationAdapter);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initSwipe() {
        // Drag flags of 0 turn off reordering; a swipe left or right both mean delete.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int position = viewHolder.getAdapterPosition();
                // The database id is taken before the row is removed from mItems, because the
                // record is gone from the list afterwards.
                String item_noti_db_uniqueId = String.valueOf(mItems.get(position).getNotiUnique_Id());
                mItems.remove(position);
                Utils.printValue("morgan noti. Cart Items", "after==" + mItems.size());
                notificationAdapter.notifyItemRemoved(position);
                // Removing the last row swaps the list for the empty-state text without reloading
                // from the database.
                if(mItems!=null && mItems.size()==0){
                    tv_nodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                // The database row is deleted last, so a later refresh broadcast rebuilds the list
                // without it.
                db.deleteSpecificRow(item_noti_db_uniqueId);

            }

            // While a row is swiped, this paints a dark rectangle over the uncovered strip and a
            // delete icon near the swiped edge, then lets the superclass move the row itself.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = itemView.getBottom() - itemView.getTop();
                    // One third of the row height serves as both the icon size and its margin. For
                    // a 90-pixel row, width is 30, so the icon is a 30 by 30 square placed 30
                    // pixels in from the edge and 30 pixels below the top.
                    float width = height / 3;

                    if (dX > 0) {
                        p.setColor(Color.parseColor("#111111"));
                        // For a right swipe the strip runs from the row's left edge to dX. For a
                        // left swipe, dX is negative, so the strip spans from right + dX to the
                        // right edge.
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF(itemView.getLeft() + width, itemView.getTop() + width, itemView.getLeft() + 2 * width, itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {
                        p.setColor(Color.parseColor("#111111"));
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width, itemView.getRight() - width, itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // Called after the background is drawn so the moving row is painted on top of it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so GlobalActivity is told about each visibility
        // change.
        GlobalActivity.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalActivity.activityPaused();
    }

    /**
     * Rebuilds the whole list from the database rather than inserting a single row.
     */
    private BroadcastReceiver broadRecv_RefreshList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNotificationsList();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(NotificationActivity.this).unregisterReceiver(broadRecv_RefreshList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(NotificationActivity.this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The up arrow takes the same route as back but does not call finish itself.
            case android.R.id.home:
                Intent intent = new Intent(NotificationActivity.this, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps its own reference to the list it was given; rows come straight from it by position.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        private ArrayList<ModelNotificationsDetails> mItems;
        private Context context;

        public NotificationAdapter(Context context, ArrayList<ModelNotificationsDetails> mItems) {
            this.context = context;
            this.mItems = mItems;
        }

        public NotificationAdapter(Context notificationActivity) {
            this.context = notificationActivity;
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.rv_notification, viewGroup, false);
            return new NotificationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            // Each bound field is set explicitly on every bind, because recycled holders still
            // carry the values from earlier rows.
            ModelNotificationsDetails mci = mItems.get(position);
            Utils.printValue("morgan noti. mci.getNotification_Heading()=>", mci.getNotification_Heading());
            // The heading is split on '>', padded so that parts [1] and [2] exist (empty) when it
            // has fewer parts. Part [0] is the title, and only the first whitespace token of [1] is
            // shown as the registration date. Part [2] is the town. For example, "A>x y>B" gives
            // title A, date x and town B.
            String[] mNotification_Heading_Array = (mci.getNotification_Heading().trim() + ">>").split(">", -1);
            // If part [1] begins with whitespace, the split yields an empty first token. For
            // example, "A> x>B" shows an empty registration date.
            String[] dateRegistrationArray = mNotification_Heading_Array[1].split("\\s+");
            Utils.printValue("morgan noti. dateRegistrationArray size =>",""+dateRegistrationArray.length +" lenght");
            Utils.printValue("morgan noti. heading", "===" + mci.getNotification_Heading());
            Utils.printValue("morgan noti. Date", "===" + mci.getNoti_Date());
            Utils.printValue("morgan noti. image", "===" + mci.getNoti_image());
            Utils.printValue("morgan noti. description", "===" + mci.getNotification_description());
            // date and time on separate lines
            String[] mDate_Array = mci.getNoti_Date().trim().split("\\s+");
            // Depends on the stored date holding a date and a time separated by whitespace; the
            // first token goes on line one and the second on line two.
            holder.tv_date.setText(mDate_Array[0] + "\n" + mDate_Array[1]);
            holder.tv_comment.setText("Comment : "+mci.getCommentStr().trim());
            // Turned back on here because the no-image branch below may have hidden it on a
            // recycled row.
            holder.line_view.setVisibility(View.VISIBLE);
            // The title is hidden only when the whole heading is blank; otherwise part [0] is
            // shown, even when it is empty.
            if(mci.getNotification_Heading().trim().isEmpty()){
                holder.tv_title.setVisibility(View.GONE);
            }else{
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(mNotification_Heading_Array[0]);
            }

            // On API 24 and later the two-argument fromHtml with legacy mode is used; older
            // releases take the single-argument form. The label and value spans are then joined
            // with a newline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Spanned dateRepresenatation =Html.fromHtml("<font color='#000000'>Registration Date :</font>\n"+dateRegistrationArray[0], Html.FROM_HTML_MODE_LEGACY);
                Spanned townRepresenatation =Html.fromHtml("<font color='#000000'>Town :</font>\n"+mNotification_Heading_Array[2], Html.FROM_HTML_MODE_LEGACY);
                holder.tv_registerDate_town.setText(TextUtils.concat(dateRepresenatation, "\n", townRepresenatation));
            } else {
                Spanned dateRepresenatation =Html.fromHtml("<font color='#000000'>Registration Date :</font>\n"+dateRegistrationArray[0]);
                Spanned townRepresenatation =Html.fromHtml("<font color='#000000'>Town :</font>\n"+mNotification_Heading_Array[2]);
                holder.tv_registerDate_town.setText(TextUtils.concat(dateRepresenatation, "\n", townRepresenatation));
            }
            Utils.printValue("Date", "===" + mci.getNoti_Date());
            String[] mDa = mci.getNoti_Date().trim().split(" ");
            // A blank description hides the detail view; otherwise each comma-separated part is
            // shown on its own line.
            if (mci.getNotification_description().trim().isEmpty()) {
                holder.tv_msg_detail.setVisibility(View.GONE);
            } else {
                holder.tv_msg_detail.setVisibility(View.VISIBLE);
                // one comma-separated part per line
                StringBuilder stringBuilder = new StringBuilder();
                String[] splited = mci.getNotification_description().split(",");
                int count = splited.length - 1;
                // Every part except the last gets " ," and a newline appended. For example,
                // "a,b,c" becomes "a ,\nb ,\nc".
                for (int i = 0; i < splited.length; i++) {
                    if (i == count) {
                        stringBuilder.append(splited[i]);
                    } else {
                        stringBuilder.append(splited[i] + " ," + "\n");
                    }
                }
                holder.tv_msg_detail.setText(stringBuilder);
            }
            // A blank image value hides the divider, the image container and the image. Otherwise
            // spaces in the URL are encoded before Picasso loads it, so "x y.png" becomes
            // "x%20y.png".
            if (mci.getNoti_image().trim().isEmpty()) {
                holder.line_view.setVisibility(View.GONE);
                holder.ll_imageViews.setVisibility(View.GONE);
                holder.img.setVisibility(View.GONE);
            } else {
                holder.ll_imageViews.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.VISIBLE);
                Utils.printValue("morgan noti. imgUrl", "===" + mci.getNoti_image());
                String imgUrl = mci.getNoti_image().trim();
                imgUrl = imgUrl.replaceAll(" ", "%20");
                Picasso.with(context).load(imgUrl).into(holder.img);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up each row view once when the row is inflated. tv_msg_detail is bound to the
         * tv_subHeading view.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            private View line_view;
            public TextView tv_title,tv_date,tv_registerDate_town,tv_msg_detail,tv_comment;
            public ImageView img;
            public LinearLayout ll_imageViews;
            public NotificationViewHolder(View itemView) {
                super(itemView);
                line_view=itemView.findViewById(R.id.line_view);
                ll_imageViews=itemView.findViewById(R.id.ll_imageViews);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_registerDate_town = itemView.findViewById(R.id.tv_registerDate_town);
                tv_msg_detail = itemView.findViewById(R.id.tv_subHeading);
                tv_comment = itemView.findViewById(R.id.tv_comment);
                img = itemView.findViewById(R.id.img_pro);
            }
        }
    }
}
