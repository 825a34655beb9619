/*
 * Holds one appointment's data and converts it between three forms: a JSONObject, an Android
 * Parcel, and plain getters and setters. The JSON constructor and toJSONObject handle the JSON
 * form, but toJSONObject writes back only a subset of the fields it can read. The Parcel path
 * writes fields in writeToParcel and reads them in readFromParcel in the same fixed order, reached
 * through CREATOR. Only the no-argument constructor runs init, so null boxed fields are possible
 * after every other constructor. duration is never set on its own; it is derived from
 * durationIndex through setDuration.
 */
package com.bravador.nissan.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Most fields use boxed types, so null means "not set". The parcel turns such nulls into 0 or
 * false.
 */
public class Appointment implements Parcelable {

	private String id;
	private Long from; // Event Start date
	private Long to; // Event End date
	private String customer;
	private String location;
	private String title;
	private String note;
	private String fromDate;
	private String fromTime;
	private String toDate;
	private String toTime;
	private Long createdDate;
	private Long modifiedDate;
	private Long rawid;
	private Integer calsync;
	private Boolean latest;
	private Boolean deleted;
	private Boolean allDay;
	/**
	 * This is the only field with an initializer, so reminder starts as false under every
	 * constructor. The JSON constructor can still override it.
	 */
	private Boolean reminder=false;
	private ArrayList<String> searchIds;
	/**
	 * duration is derived state. setDurationIndex recomputes it, but the JSON and Parcel paths
	 * assign durationIndex directly and leave duration at 0.
	 */
	private int durationIndex, duration, repetitionIndex;
	private Long searchGtLastSyncDate;
	private String idtUser;
	private String idtApptType;
	private String apptTimeStart;
	private String apptTimeEnd;
	private String apptTarget;
	private String apptCost;
	private String idtAppointmentOrigin;
	private String apptNotifiedDate;
	private String preventNotification;
	private String models;
	private String linkedid;


	/**
	 * Runs init, so latest and allDay start false and from and to start 0 rather than null.
	 */
	public Appointment() {
		init();
	}
	
	/**
	 * Used by CREATOR. The read order is fixed by readFromParcel.
	 */
	public Appointment(Parcel p) {
		readFromParcel(p);
	}
	
	/**
	 * Sets only the display strings. from, to, latest and allDay stay null because init is not
	 * called, so getFrom can return null here.
	 */
	public Appointment(String eventTitle, String eventStartDate, String eventStopDate, 
			String eventStartTime, String eventStopTime, String eventAvenue) {
		this.title = eventTitle;		
		this.fromDate = eventStartDate;
		this.toDate = eventStopDate;
		this.fromTime = eventStartTime;
		this.toTime = eventStopTime;
		this.location = eventAvenue;
	}
	
	/**
	 * The first block treats customer, id, note, title and location as required reads. If one of
	 * their getString calls throws, the error is logged and the constructor returns, leaving every
	 * later field unset. latest, from and to each have their own try, so a missing key leaves that
	 * field null. init is never called on this path.
	 */
	public Appointment(JSONObject json)
	{
		try {
			this.customer = (json.isNull("customer") ? null : json.getString("customer"));
			this.id = (json.isNull("id") ? null : json.getString("id"));
			try { this.latest = json.getBoolean("latest"); } catch (Exception e) {};
			try { this.from= json.getLong("from"); } catch (Exception e) {};
			try { this.to = json.getLong("to"); } catch (Exception e) {};
			this.note = (json.isNull("note") ? null : json.getString("note"));
			this.title = (json.isNull("title") ? null : json.getString("title"));
			this.location = (json.isNull("location") ? null : json.getString("location"));
		} catch (Exception x) {
			Log.e("NGY", x.toString());
			x.printStackTrace();
			return;
		}
		
		// Each optional field has its own try, so a missing or wrongly typed key only leaves that
		// field at its default: null for boxed types, 0 for the ints and false for reminder.
		// durationIndex is assigned directly, so duration stays 0.
		try { this.deleted = json.getBoolean("deleted"); } catch (Exception e) {};
		try { this.createdDate = json.getLong("createdDate"); } catch (Exception e) {};
		try { this.modifiedDate = json.getLong("modifiedDate"); } catch (Exception e) {};
		try { this.allDay = json.getBoolean("allDay"); } catch (Exception e) {};
		try { this.reminder = json.getBoolean("reminder"); } catch (Exception e) {};
		try { this.durationIndex = json.getInt("durationIndex"); } catch (Exception e) {};
		try { this.repetitionIndex = json.getInt("repetitionIndex"); } catch (Exception e) {};
		try { this.idtUser = (json.isNull("idtUser") ? null : json.getString("idtUser")); } catch (Exception e) {};
		try { this.idtApptType = (json.isNull("idtApptType") ? null : json.getString("idtApptType")); } catch (Exception e) {};
		try { this.apptTimeStart = (json.isNull("apptTimeStart") ? null : json.getString("apptTimeStart")); } catch (Exception e) {};
		try { this.apptTimeEnd = (json.isNull("apptTimeEnd") ? null : json.getString("apptTimeEnd")); } catch (Exception e) {};
		try { this.apptTarget = (json.isNull("apptTarget") ? null : json.getString("apptTarget")); } catch (Exception e) {};
		try { this.apptCost = (json.isNull("apptCost") ? null : json.getString("apptCost")); } catch (Exception e) {};
		try { this.idtAppointmentOrigin = (json.isNull("idtAppointmentOrigin") ? null : json.getString("idtAppointmentOrigin")); } catch (Exception e) {};
		try { this.apptNotifiedDate = (json.isNull("apptNotifiedDate") ? null : json.getString("apptNotifiedDate")); } catch (Exception e) {};
		try { this.preventNotification = (json.isNull("preventNotification") ? null : json.getString("preventNotification")); } catch (Exception e) {};
		try { this.models = (json.isNull("models") ? null : json.getString("models")); } catch (Exception e) {};		
	
	}

	/**
	 * Replaces only null values and keeps existing ones. For example, a from of 1500 stays 1500,
	 * while a null from becomes 0.
	 */
	private void init() {		
		latest = (latest == null ? false : latest.booleanValue());
		from = (from == null ? Long.valueOf(0) : from.longValue());
		to = (to == null ? Long.valueOf(0) : to.longValue());
		allDay = (allDay == null ? false : allDay.booleanValue());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Boolean getLatest() {
		return latest;
	}

	public void setLatest(Boolean latest) {
		this.latest = latest;
	}

	public Long getFrom() {
		return from;
	}

	public void setFrom(Long from) {
		this.from = from;
	}

	public Long getTo() {
		return to;
	}

	public void setTo(Long to) {
		this.to = to;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Long createdDate) {
		this.createdDate = createdDate;
	}

	public Long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Long getRawid() {
		return rawid;
	}

	public void setRawid(Long rawid) {
		this.rawid = rawid;
	}
	
	public Boolean getDeleted() {
		return deleted;
	}
	
	public void setDeleted(Boolean aDeleted) {
		this.deleted = aDeleted;
	}
	
	public Integer getCalsync() {
		return calsync;
	}
	
	public void setCalsync(Integer aCalsync) {
		this.calsync = aCalsync;
	}
	
	public Long getSearchGtLastSyncDate() {
		return this.searchGtLastSyncDate;
	}
	
	public void setSearchGtLastSyncDate(Long aSearchGtLastSyncDate) {
		this.searchGtLastSyncDate = aSearchGtLastSyncDate;
	}
	
	public Boolean getAllDay() {
		return allDay;
	}

	public void setAllDay(Boolean allDay) {
		this.allDay = allDay;
	}

	public Boolean getReminder() {
		return reminder;
	}

	public void setReminder(Boolean reminder) {
		this.reminder = reminder;
	}

	public int getDurationIndex() {
		return durationIndex;
	}
	
	/**
	 * Keeps duration in step with the index. For example, an index of 9 gives a duration of 45
	 * through setDuration.
	 */
	public void setDurationIndex(int durationIndex) {
		this.durationIndex = durationIndex;
		setDuration(this.durationIndex);
	}

	public int getRepetitionIndex() {
		return repetitionIndex;
	}
	
	public void setRepetitionIndex(int repetitionIndex) {
		this.repetitionIndex = repetitionIndex;
	}
	
    public int getDuration() {
    	return duration;
    }

	public String getIdtUser() {
		return idtUser;
	}

	public void setIdtUser(String idtUser) {
		this.idtUser = idtUser;
	}

	public String getIdtApptType() {
		return idtApptType;
	}

	public void setIdtApptType(String idtApptType) {
		this.idtApptType = idtApptType;
	}

	public String getApptTimeStart() {
		return apptTimeStart;
	}

	public void setApptTimeStart(String apptTimeStart) {
		this.apptTimeStart = apptTimeStart;
	}

	public String getApptTimeEnd() {
		return apptTimeEnd;
	}

	public void setApptTimeEnd(String apptTimeEnd) {
		this.apptTimeEnd = apptTimeEnd;
	}

	public String getApptTarget() {
		return apptTarget;
	}

	public void setApptTarget(String apptTarget) {
		this.apptTarget = apptTarget;
	}

	public String getApptCost() {
		return apptCost;
	}

	public void setApptCost(String apptCost) {
		this.apptCost = apptCost;
	}

	public String getIdtAppointmentOrigin() {
		return idtAppointmentOrigin;
	}

	public void setIdtAppointmentOrigin(String idtAppointmentOrigin) {
		this.idtAppointmentOrigin = idtAppointmentOrigin;
	}

	public String getApptNotifiedDate() {
		return apptNotifiedDate;
	}

	public void setApptNotifiedDate(String apptNotifiedDate) {
		this.apptNotifiedDate = apptNotifiedDate;
	}

	public String getPreventNotification() {
		return preventNotification;
	}

	public void setPreventNotification(String preventNotification) {
		this.preventNotification = preventNotification;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}	
	
	public String getLinkedid() {
		return linkedid;
	}
	
	public void setLinkedid(String aLinkedId) {
		this.linkedid = aLinkedId;
	}	
	
    /**
     * Maps indexes 2 to 16 to fixed values, for example 4 to 10 and 16 to 10080. Index 1 and any
     * index outside 1 to 16, including 0 and negatives, give 0. Because the method is public,
     * calling it directly can leave duration out of step with durationIndex.
     */
    public void setDuration(int index) {
        switch(index) {
        case 1:
            duration = 0;
            break;

        case 2:
            duration = 1;
            break;

        case 3:
            duration = 5;
            break;

        case 4:
            duration = 10;
            break;

        case 5:
            duration = 15;
            break;

        case 6:
            duration = 20;
            break;

        case 7:
            duration = 25;
            break;

        case 8:
            duration = 30;
            break;

        case 9:
            duration = 45;
            break;

        case 10:
            duration = 60;
            break;

        case 11:
            duration = 120;
            break;

        case 12:
            duration = 180;
            break;

        case 13:
            duration = 720;
            break;

        case 14:
            duration = 1440;
            break;

        case 15:
            duration = 2880;
            break;

        case 16:
            duration = 10080;
            break;

        default:
            duration = 0;
            break;
        }
    }
    
    public ArrayList<String> getSearchIds() {
    	return this.searchIds;
    }
    
    public void setSearchIds(ArrayList<String> value) {
    	this.searchIds = value;
    }
    
    public String getFromDate() {
    	return fromDate;
    }

    public void setFromDate(String fromDate) {
    	this.fromDate = fromDate;
    }

    public String getToDate() {
    	return toDate;
    }

    public void setToDate(String toDate) {
    	this.toDate = toDate;
    }
    
    public String getFromTime() {
    	return fromTime;
    }
    
    public void setFromTime(String fromTime) {
    	this.fromTime = fromTime;
    }
    
    public String getToTime() {
    	return toTime;
    }
    
    public void setToTime(String toTime) {
    	this.toTime = toTime;
    }

	/**
	 * Unlike getAllDay, which can return null, this method treats null as false.
	 */
	public boolean isAllDay() {
		return allDay != null && allDay.booleanValue();
	}

	/**
	 * This overload autoboxes, so allDay is never null after it runs. It sits beside the Boolean
	 * setter of the same name.
	 */
	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
		
	/**
	 * Plain concatenation with no separator, so a null title or location appears as the text
	 * "null".
	 */
	@Override
	public String toString() {
		return this.title + this.location;
	}
	
	/**
	 * CREATOR must be public and static so that Parcel.readParcelable can rebuild instances. Both
	 * factory methods go through the Parcel constructor.
	 */
	public static final Parcelable.Creator  CREATOR = new Parcelable.Creator() {
		 
        public Appointment createFromParcel(Parcel p) {
            return new Appointment(p);
        }
 
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.customer);
		dest.writeString(this.id);
		// Comparing a Boolean with true unboxes it; the preceding null check stops that from
		// throwing.
		dest.writeInt((this.latest == null ? 0 : (this.latest==true?1:0)) );		
		dest.writeLong( (this.from == null ? 0 : this.from.longValue()) );
		dest.writeLong( (this.to == null ? 0 : this.to.longValue()) );
		dest.writeString(this.note);
		dest.writeString(this.location);
		dest.writeLong( (this.rawid == null ? 0 : this.rawid.longValue()) );
		dest.writeInt((this.deleted == null ? 0 : (this.deleted==true?1:0)) );		
		dest.writeLong( (this.createdDate == null ? 0 : this.createdDate.longValue()) );
		dest.writeLong( (this.modifiedDate == null ? 0 : this.modifiedDate.longValue()) );
		dest.writeInt( (this.calsync == null ? 0 : this.calsync.intValue()) );
		dest.writeInt((this.allDay == null ? 0 : (this.allDay==true?1:0)) );
		dest.writeString(this.title);
		dest.writeString(this.fromDate);
		dest.writeString(this.toDate);
		dest.writeString(this.fromTime);
		dest.writeString(this.toTime);
		dest.writeInt((this.reminder == null ? 0 : (this.reminder==true?1:0)) );
		dest.writeInt(this.durationIndex);
		dest.writeInt(this.repetitionIndex);
		dest.writeString(this.idtUser);
		dest.writeString(this.idtApptType);
		dest.writeString(this.apptTimeStart);
		dest.writeString(this.apptTimeEnd);
		dest.writeString(this.apptTarget);
		dest.writeString(this.apptCost);
		dest.writeString(this.idtAppointmentOrigin);
		dest.writeString(this.apptNotifiedDate);
		dest.writeString(this.preventNotification);
		dest.writeString(this.models);
		dest.writeString(this.linkedid);
	}
	
	/**
	 * Booleans are read as "== 1", so any other stored int becomes false. from, to, rawid and the
	 * dates always come back non-null, which differs from the JSON path.
	 */
	private void readFromParcel(Parcel p) {
		this.customer = p.readString();
		this.id = p.readString();
		this.latest = p.readInt() == 1;
		this.from = Long.valueOf(p.readLong());
		this.to = Long.valueOf(p.readLong());
		this.note = p.readString();
		this.location = p.readString();
		this.rawid = Long.valueOf(p.readLong());
		this.deleted = p.readInt() == 1;
		this.createdDate = Long.valueOf(p.readLong());
		this.modifiedDate = Long.valueOf(p.readLong());
		this.calsync = Integer.valueOf(p.readInt());
		this.allDay = p.readInt() == 1;
		this.title = p.readString();
		this.fromDate = p.readString();
		this.toDate = p.readString();
		this.fromTime = p.readString();
		this.toTime = p.readString();
		this.reminder = p.readInt() == 1;
		this.durationIndex = p.readInt();
		this.repetitionIndex = p.readInt();
		this.idtUser = p.readString();
		this.idtApptType = p.readString();
    	this.apptTimeStart = p.readString();
    	this.apptTimeEnd = p.readString();
    	this.apptTarget = p.readString();
    	this.apptCost = p.readString();
    	this.idtAppointmentOrigin = p.readString();
    	this.apptNotifiedDate = p.readString();
    	this.preventNotification = p.readString();
    	this.models = p.readString();
    	this.linkedid = p.readString();
	}
	
	/**
	 * Writes only twelve fields; the appt*, idt*, reminder, duration and models fields are left
	 * out. With org.json, putting a null value removes that key, so unset fields are simply
	 * absent. Any exception is swallowed and the partly filled object is returned.
	 */
	public JSONObject toJSONObject() {
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("customer", this.customer);
			json.put("id", this.id);
			json.put("latest", this.latest);
			json.put("from", this.from);
			json.put("to", this.to);
			json.put("note", this.note);
			json.put("title", this.title);
			json.put("location", this.location);
			json.put("deleted", this.deleted);
			json.put("allDay", this.allDay);
			json.put("createdDate", this.createdDate);
			json.put("modifiedDate", this.modifiedDate);		
		} catch (Exception e) {}
				
		return json;
	}

}
