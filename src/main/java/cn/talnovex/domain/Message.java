/*
 * Plain carrier of an int type code, a payload object and an extra object, with no behavior beyond
 * getters and setters.
 */
package cn.talnovex.domain;

public class Message {
	private int mType;
	private Object mObject;
	/**
	 * No constructor sets this field, so it stays null until setExtra is called.
	 */
	private Object mExtra;

	public Message(){
	}
	
	public Message(int type){
		this.mType = type;
	}
	
	public Message(int type, Object object){
		this.mType = type;
		this.mObject = object;
	}
	
	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		this.mObject = object;
	}

	public Object getExtra() {
		return mExtra;
	}

	public void setExtra(Object extra) {
		this.mExtra = extra;
	}

}
