/*
 * Stores the message list as one serialized ArrayList file that is read again on every call. New
 * messages are placed in front of the stored ones. Deleting rewrites the file without the matching
 * entries, so each change reads the whole list, modifies it and writes it back.
 */
package pl.drarilor.ecoharmonogram.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.MessageModel;

public class MessagesStoreService extends StoreService<ArrayList<MessageModel>>
{
	public MessagesStoreService(Context context_)
	{
		super(context_, "messagesData", true);
	}
	
	@SuppressWarnings("unchecked")
	public List<MessageModel> readMessages()
	{		
		List<MessageModel> result = readData();
		if (result == null)
		{
			result = new ArrayList<MessageModel>();
		}
		return result;
	}
	
	public void saveMessage(MessageModel message_)
	{
		List<MessageModel> messages = readData();
		ArrayList<MessageModel> newMessages = new ArrayList<MessageModel>();
		// The new message goes first, so the stored list runs from newest to oldest in the order
		// messages were saved.
		newMessages.add(message_);
		if (messages != null)
		{
			newMessages.addAll(messages);
		}
		saveData(newMessages);
	}

	public void deleteMessage(MessageModel message_)
	{
		List<MessageModel> messages = readData();
		ArrayList<MessageModel> newMessages = new ArrayList<MessageModel>();

		for (MessageModel m : messages)
		{
			// A message matches when its title, text and date are all equal. Every stored entry
			// matching all three is dropped, so duplicates are removed together.
			if (message_.getTitle().equals(m.getTitle()) && message_.getMessage().equals(m.getMessage()) && message_.getDate().equals(m.getDate()))
			{
				continue;
			}
			newMessages.add(m);
		}
		saveData(newMessages);
	}
}
