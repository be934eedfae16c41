// Stand-in for AT Internet Tracker (com.atinternet:Tracker): analytics service not available here; records nothing
package com.atinternet.tracker;

public interface SetConfigCallback {

	void setConfigEnd();
}
