/*
 * Review entry with an author, date, status, checked flag and comment, plus replies that are
 * themselves reviews and so can nest. Strings start empty and the date starts at construction
 * time. The final replies list is handed out live for callers to edit.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A review of an object: who wrote it and when, its status, whether it is checked, its comment
 * and the replies to it.
 */
public class AnnReview
{
	private String author = "";
	private Date date = new Date();
	private String status = "";
	private boolean checked;
	private String comment = "";
	private final List<AnnReview> replies = new ArrayList<AnnReview>();

	public String getAuthor()
	{
		return this.author;
	}

	public void setAuthor(String value)
	{
		this.author = value;
	}

	public Date getDate()
	{
		return this.date;
	}

	public void setDate(Date value)
	{
		this.date = value;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setStatus(String value)
	{
		this.status = value;
	}

	public boolean isChecked()
	{
		return this.checked;
	}

	public void setChecked(boolean value)
	{
		this.checked = value;
	}

	public String getComment()
	{
		return this.comment;
	}

	public void setComment(String value)
	{
		this.comment = value;
	}

	public List<AnnReview> getReplies()
	{
		return this.replies;
	}

	@Override
	public AnnReview clone()
	{
		AnnReview copy = new AnnReview();
		copy.author = this.author;
		// The date is copied because Date is mutable; a null date stays null.
		copy.date = this.date != null ? (Date)this.date.clone() : null;
		copy.status = this.status;
		copy.checked = this.checked;
		copy.comment = this.comment;
		// Each reply is cloned, recursing through nested replies, so the copy shares no review
		// with this one.
		for (AnnReview reply : this.replies)
			copy.replies.add(reply.clone());
		return copy;
	}
}
