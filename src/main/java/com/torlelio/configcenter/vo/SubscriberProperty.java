/*
 * Describes one subscriber: its name, the address it is reached at, an ordering number, a retry
 * count, whether to stop on failure, a remark and a method name. Instances are rebuilt from and
 * written to a JSON object with the lowercase keys name, ip, port, sortid, failrepeat,
 * exitwhenfail, logicmethod and remark, so the JSONObject constructor and toJson must keep the
 * same key set. Equality and hashing use only the subscriber name, so two entries with the same
 * name but different addresses count as one subscriber in sets and maps.
 */
package com.torlelio.configcenter.vo;

import com.common.json.JSONObject;
import com.coreframework.remoting.Url;

import java.io.Serializable;

/**
 * 描述：订阅者属性
 */
public class SubscriberProperty implements Serializable {
	private static final long serialVersionUID = 1L;
	private int failRepeat;
	private String subscriberName;
	private boolean exitWhenFail;
	private int sortId;
	private Url url;
	private String remark;
	private String logicMethod;

	public SubscriberProperty(String subscriberName, Url url) {
		this.subscriberName = subscriberName;
		this.url = url;
		this.exitWhenFail = false;
	}

	public SubscriberProperty() {
		this.exitWhenFail = false;
	}

	public int getFailRepeat() {
		return failRepeat;
	}

	public void setFailRepeat(int failRepeat) {
		this.failRepeat = failRepeat;
	}

	public String getSubscriberName() {
		return subscriberName;
	}

	public void setSubscriberName(String subscriberName) {
		this.subscriberName = subscriberName;
	}

	public boolean isExitWhenFail() {
		return exitWhenFail;
	}

	public void setExitWhenFail(boolean exitWhenFail) {
		this.exitWhenFail = exitWhenFail;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public Url getUrl() {
		return url;
	}

	public void setUrl(Url url) {
		this.url = url;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Field order is name|remark|logicMethod|exitWhenFail|sortId|failRepeat|url.
		sb.append(getSubscriberName()).append("|").append(getRemark()).append("|").append(getLogicMethod()).append("|").append(isExitWhenFail()).append("|").append(getSortId())
				.append("|").append(getFailRepeat()).append("|").append(url);
		return sb.toString();
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogicMethod() {
		return logicMethod;
	}

	public void setLogicMethod(String logicMethod) {
		this.logicMethod = logicMethod;
	}

	/**
	 * Fields are assigned one by one, so the first missing key or wrong type throws, is printed
	 * and skips the rest: if sortid is absent, exitWhenFail, failRepeat, logicMethod and remark
	 * are set while name and url stay null, and the caller gets no error.
	 */
	public SubscriberProperty(JSONObject json) {
		try {
			this.setExitWhenFail(json.getBoolean("exitwhenfail"));
			this.setFailRepeat(json.getInt("failrepeat"));
			// logicmethod and remark are set to null when isNull is true for them instead of being
			// read as strings.
			this.setLogicMethod(json.isNull("logicmethod") ? null : json.getString("logicmethod"));
			this.setRemark(json.isNull("remark") ? null : json.getString("remark"));
			this.setSortId(json.getInt("sortid"));
			this.setSubscriberName(json.getString("name"));
			// ip and port are combined into a single Url; toJson splits them back into the two
			// keys.
			this.setUrl(new Url(json.getString("ip"), json.getInt("port")));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Matches on subscriber name alone, in step with hashCode, so sortId, url and the other fields
	 * are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SubscriberProperty) {
			SubscriberProperty tmp = (SubscriberProperty) obj;
			if (tmp.getSubscriberName().equals(this.getSubscriberName())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	@Override
	public int hashCode() {
		// A null name hashes to 0.
		return getSubscriberName() == null ? 0 : getSubscriberName().hashCode();
	}

	/**
	 * Writes the keys the JSONObject constructor reads, so its result can be fed back in to
	 * rebuild the object.
	 */
	public JSONObject toJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("failrepeat", this.getFailRepeat());
			json.put("sortid", this.getSortId());
			json.put("logicmethod", this.getLogicMethod());
			json.put("remark", this.getRemark());
			json.put("name", this.getSubscriberName());
			// With url unset this throws inside the try, the message is printed and null is
			// returned, so callers must handle a null result.
			json.put("ip", this.getUrl().getIp());
			json.put("port", this.getUrl().getPort());
			json.put("exitwhenfail", this.isExitWhenFail());
			return json;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
}
