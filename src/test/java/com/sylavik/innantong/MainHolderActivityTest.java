package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;

import com.sylavik.innantong.activity.MainHolderActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MainHolderActivityTest extends BaseTest {

	@Test
	public void startShowsHomeLists() throws Exception {
		final MainHolderActivity a = start(MainHolderActivity.class, null);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count(a, R.id.panic_listview) == 3 && count(a, R.id.vs_listview) == 3 && count(a, R.id.listview) == 3;
			}
		});
		assertEquals(R.id.btn1, ((android.widget.RadioGroup) a.findViewById(R.id.radio_menu)).getCheckedRadioButtonId());
	}

	static int count(android.app.Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v == null || v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}
}
