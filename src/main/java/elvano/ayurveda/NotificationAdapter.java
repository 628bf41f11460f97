/*
 * Binds each NotificationEntity in the list shared with NotificationActivity to a
 * notification_card view that shows its heading and contents. Tapping either the card or its
 * view-more button opens NotificationDetailActivity with the heading and contents, and logs a
 * "Tips Details" event through the Facebook app events logger. The constructor keeps a reference
 * to the activity's list, so the rows follow whatever the activity has appended once it calls
 * notifyDataSetChanged.
 */
package elvano.ayurveda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<NotificationEntity> NotifViewItems;
    private Context context;


    public NotificationAdapter(final Context context, final List<NotificationEntity> NotifViewItems) {
        this.context = context;
        this.NotifViewItems = NotifViewItems;
    }

    @Override
    public int getItemCount() {
        return NotifViewItems.size();

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // A new logger is created on each bind and captured by both click listeners below.
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);

        // The cast holds because onCreateViewHolder only ever creates NotifItemViewHolder, the
        // adapter's single view type.
        final NotifItemViewHolder notifItemViewHolder = (NotifItemViewHolder) holder;
        // entity is captured as final for this bind. When a recycled row is bound again, both
        // listeners are replaced, so a tap always opens the entry currently shown.
        final NotificationEntity entity = NotifViewItems.get(position);

        notifItemViewHolder.tv_heading.setText(entity.getHeading());
        notifItemViewHolder.tv_message.setText(entity.getContents());


        notifItemViewHolder.viewMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "type" extra marks the source as a notification. FLAG_ACTIVITY_NEW_TASK lets
                // startActivity run from a Context that need not be an Activity.
                Intent tipsIntent = new Intent(context, NotificationDetailActivity.class);
                tipsIntent.putExtra("header", entity.getHeading());
                tipsIntent.putExtra("content", entity.getContents());
                tipsIntent.putExtra("type", "notification");
                tipsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tipsIntent);

                Bundle tips = new Bundle();
                tips.putString("Source", "Notification List");
                tips.putString("Header",entity.getHeading());
                logger.logEvent("Tips Details", tips);

            }
        });

        // The whole card repeats the view-more action, so a tap anywhere on it opens the same
        // detail screen and logs the same event.
        notifItemViewHolder.notifCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent tipsIntent = new Intent(context, NotificationDetailActivity.class);
                tipsIntent.putExtra("header", entity.getHeading());
                tipsIntent.putExtra("content", entity.getContents());
                tipsIntent.putExtra("type", "notification");
                tipsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(tipsIntent);

                Bundle tips = new Bundle();
                tips.putString("Source", "Notification List");
                tips.putString("Header",entity.getHeading());
                logger.logEvent("Tips Details", tips);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with parent but with attachToRoot false applies the card's layout parameters
        // while leaving the attaching to RecyclerView.
        final View itemView = layoutInflater.inflate(R.layout.notification_card, parent, false);
        return new NotifItemViewHolder(itemView);
    }

    public class NotifItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_heading;
        private TextView tv_message;
        Button viewMoreButton;
        CardView notifCard;



        /**
         * The four views are looked up once per holder, so binding only has to set text and
         * listeners.
         */
        NotifItemViewHolder(final View itemView) {
            super(itemView);

            tv_heading = itemView.findViewById(R.id.heading);
            tv_message = itemView.findViewById(R.id.push_message);
            viewMoreButton = itemView.findViewById(R.id.viewMore);
            notifCard = itemView.findViewById(R.id.notifCard);

        }
    }
}
