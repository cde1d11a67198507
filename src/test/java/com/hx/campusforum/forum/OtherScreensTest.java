package com.hx.campusforum.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.hx.campusforum.forum.adapter.StudyFragment;
import com.hx.campusforum.forum.data.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends ForumTestCase {

	@Test
	public void uploadTestScreenSendsTheCardsPicture() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "a.jpg");
		Files.copy(png("a.png", 20, 20).toPath(), picture.toPath());
		start(UploadTestActivity.class, new Intent());
		final String url = Constants.SERVER + "/upload/5a8236534094abd4014095e726bd0037/a.jpg";
		waitFor(() -> {
			try {
				return Arrays.equals(Files.readAllBytes(picture.toPath()), fetch(url));
			} catch (java.io.FileNotFoundException e) {
				return false;
			}
		});
	}

	@Test
	public void studyFragmentsAreRedGreenBlueInTurn() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		int[] colors = new int[4];
		for (int i = 0; i < colors.length; i++) {
			StudyFragment fragment = StudyFragment.newInstance();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			colors[i] = ((ColorDrawable) ((ViewGroup) fragment.getView()).getChildAt(0).getBackground()).getColor();
		}
		List<Integer> cycle = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);
		int first = cycle.indexOf(colors[0]);
		assertEquals(cycle.get((first + 1) % 3).intValue(), colors[1]);
		assertEquals(cycle.get((first + 2) % 3).intValue(), colors[2]);
		assertEquals(colors[0], colors[3]);
	}
}
