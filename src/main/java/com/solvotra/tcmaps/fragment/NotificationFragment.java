/*
 * Shows the current user's notifications in a list, or a localized empty message when there are
 * none, and opens a details dialog for a tapped item. onCreateView inflates the views, sets the
 * empty-state text and calls setFormData, which purges expired notifications before loading the
 * rest and switches between list and message. The notifications field is shared with the click
 * listener, which maps a tapped position back to its item. onWaterfall reloads on "refresh" and,
 * on "show", opens the first notification from a query ordered by created_date.
 */
package com.solvotra.tcmaps.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.db.dao.TCNotificationRepository;
import com.solvotra.tcmaps.db.domain.TCNotification;
import com.solvotra.tcmaps.list.NotificationAdapter;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.List;

public class NotificationFragment extends MyBaseFragment {
    /**
     * Holds the list last loaded by setFormData; the click listener indexes into it by position,
     * so it must match what the adapter was built from.
     */
    private List<TCNotification> notifications;

    private View contextView;
    private TextView txtMessage;
    private ListView listNotifications;

    private LanguageRepository languageRepository;
    private TCNotificationRepository notificationRepository;

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_notification, container, false);

        txtMessage = (TextView) contextView.findViewById(R.id.txt_message);
        listNotifications = (ListView) contextView.findViewById(R.id.list_notifications);

        languageRepository = new LanguageRepository(getActivity());

        txtMessage.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(getActivity()), "notify_empty"));

        notificationRepository = new TCNotificationRepository(getActivity());

        setFormData();

        return contextView;
    }

    private void setFormData() {
        // Expired entries are deleted before the query so they never reach the list.
        notificationRepository.deleteExpiredNotification();

        notifications = notificationRepository.findAllForCurrentUser();

        if (notifications.size() > 0) {
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notifications);

            listNotifications.setAdapter(adapter);
            listNotifications.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);

            // The listener is attached only in the non-empty branch, since there are no rows to
            // tap otherwise.
            setListItemOnClickListener(listNotifications);
        } else {
            listNotifications.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setListItemOnClickListener(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TCNotification notification = notifications.get(position);

                showDetails(notification, position);
            }
        });
    }

    private void showDetails(TCNotification notification, int position) {
        NotificationDetailsFragment dialog = NotificationDetailsFragment.newInstance(notification);

        // The tag includes the position, so dialogs for different rows get different fragment
        // tags; onWaterfall uses position 0.
        dialog.show(getFragmentManager(), "notification-" + position);
    }

    @Override
    public void onWaterfall(Object... arguments) {
        // The first argument must be a String event name; an empty argument array or a non-String
        // value throws at this line.
        String event = (String) arguments[0];

        if (event.equals("refresh")) {
            setFormData();
        } else if (event.equals("show")) {
            Log.d("NISSAN", "notification received event show");

            notificationRepository = new TCNotificationRepository(getActivity());

            // This local list shadows the field, so the displayed list and its click mapping stay
            // as they were; only entry 0 of the created_date ordering is shown, and nothing opens
            // when the query is empty.
            List<TCNotification> notifications = notificationRepository.findAllOrderBy("created_date", true);

            TCNotification notification = null;

            if (notifications.size() > 0) {
                notification = notifications.get(0);
            }

            if (notification != null) {
                Log.d("NISSAN", "showing notification");

                showDetails(notification, 0);
            }
        }
    }
}
