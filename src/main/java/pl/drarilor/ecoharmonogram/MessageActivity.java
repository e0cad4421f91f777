/*
 * Lists stored messages and lets the user view or delete them. Messages come from the
 * MessagesStoreService obtained through StoreManager; getSaveMessages reads them, toggles the
 * empty-state view and rebuilds the list adapter. A tap opens a MessageDialog and a long press
 * opens a DeleteMessageDialog, whose confirmation calls onFinishDialog to delete the message and
 * reload the list.
 */
package pl.drarilor.ecoharmonogram;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.base.BaseActivity;
import pl.drarilor.ecoharmonogram.listview.MessageListAdapter;
import pl.drarilor.ecoharmonogram.model.MessageModel;
import pl.drarilor.ecoharmonogram.schedule.dialog.DeleteMessageDialog;
import pl.drarilor.ecoharmonogram.schedule.dialog.MessageDialog;
import pl.drarilor.ecoharmonogram.store.MessagesStoreService;
import pl.drarilor.ecoharmonogram.store.StoreManager;

public class MessageActivity extends BaseActivity implements DeleteMessageDialog.DeleteMessageDialogListener {

  private ListView listView;
  private MessagesStoreService storeService;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentWithToolbar(R.layout.activity_message);

    // getSupportActionBar returns null when no action bar is set; the exception is caught so the
    // screen still opens without the up arrow.
    try {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    storeService = StoreManager.Instance().getMessagesStoreService(this);

    listView = findViewById(R.id.messageListView);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageModel m = (MessageModel) parent.getItemAtPosition(position);
        showDateDetails(m);
      }
    });

    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MessageModel m = (MessageModel) parent.getItemAtPosition(position);
        showDeleteDialog(m);
        // consume the long press so the item click does not also fire
        return true;
      }
    });

    getSaveMessages();
  }

  private void getSaveMessages() {
    // When messages exist, readMessages is called twice, once for the size check and again for the
    // list. An empty or missing store shows the missingMessagesId view, and when that view is
    // found the list is also replaced with an empty adapter.
    if(storeService.fileExist() && storeService.readMessages().size() > 0) {
      LinearLayout el = findViewById(R.id.missingMessagesId);
      if(el != null) {
        el.setVisibility(View.GONE);
      }
      setMessageListData(storeService.readMessages());
    } else {
      LinearLayout el = this.findViewById(R.id.missingMessagesId);
      if (el != null) {
        el.setVisibility(View.VISIBLE);
        setMessageListData(new ArrayList<MessageModel>());
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * A new adapter is built from an array copy of the list on every call instead of updating the
   * previous one; runOnUiThread runs the block at once when already on the UI thread.
   */
  private void setMessageListData(final List<MessageModel> models) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        MessageModel mArray[] = new MessageModel[models.size()];
        MessageListAdapter adapter = new MessageListAdapter(MessageActivity.this, models.toArray(mArray));
        listView.setAdapter(adapter);
      }
    });
  }

  private void showDateDetails(final MessageModel messageModel) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        MessageDialog.create(messageModel).show(MessageActivity.this.getFragmentManager(), "missiles");
      }
    });
  }

  private void showDeleteDialog(final MessageModel messageModel) {
    this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DeleteMessageDialog.create(messageModel).show(MessageActivity.this.getFragmentManager(), "missiles");
      }
    });
  }

  @Override
  public void onFinishDialog(MessageModel messageModel) {
    storeService.deleteMessage(messageModel);
    getSaveMessages();
  }
}
