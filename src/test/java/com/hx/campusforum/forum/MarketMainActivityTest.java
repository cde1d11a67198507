package com.hx.campusforum.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hx.campusforum.R;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MarketMainActivityTest extends ForumTestCase {

	private static String titles(PostInfo[] rows) {
		StringBuilder sb = new StringBuilder();
		for (PostInfo row : rows) {
			sb.append(row.getPostTitleStr()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void browseMarketTabsPagesAndPictures() throws Exception {
		String ma = newUser("ma");
		String niu = newUser("niu");
		String liked = null;
		for (int i = 1; i <= 11; i++) {
			String id = newPost(ma, "货" + i, 10f + i);
			liked = i == 3 ? id : liked;
		}
		newPost(ma, "笔记", null);
		MarketHelper.likeDislike(Constants.URL_LIKEDISLIKE, liked, "Z", niu);
		String withPhoto = newPost(niu, "相机", 99.5f);
		File photo = png("photo.png", 64, 40);
		attach(withPhoto, photo);

		MarketMainActivity main = (MarketMainActivity) logIn("ma", MARKET);
		MainMarketListView[] lists = field(main, "listViews");
		waitFor(() -> rows(lists[0]).length == 10);
		assertEquals("相机 货11 货10 货9 货8 货7 货6 货5 货4 货3", titles(rows(lists[0])));

		lists[0].onRefresh(true);
		waitFor(() -> rows(lists[0]).length == 12);
		assertEquals("货1", rows(lists[0])[11].getPostTitleStr());
		assertEquals(lists[0].getTotalPage(), lists[0].getPageIndex());

		PostInfo first = rows(lists[0])[0];
		View row = lists[0].getAdapter().getView(1, null, lists[0]);
		assertEquals("相机 九成新 99.5元  \n联系电话：13800000000", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> first.getHasPhoto());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(first.getPhotoPathStr()).toPath()));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_photo)).getDrawable();
		assertEquals(64, shown.getBitmap().getWidth());
		assertEquals(40, shown.getBitmap().getHeight());
		Set<Integer> buttonColours = new HashSet<Integer>();
		for (int id : new int[] { R.id.rb_comment, R.id.rb_share, R.id.rb_like, R.id.rb_dislike }) {
			Drawable button = ((RadioButton) row.findViewById(id)).getButtonDrawable();
			buttonColours.add(((BitmapDrawable) button).getBitmap().getPixel(0, 0));
		}
		assertEquals(4, buttonColours.size());

		main.findViewById(R.id.tab_hot).performClick();
		waitFor(() -> rows(lists[1]).length == 10);
		assertEquals("货3", rows(lists[1])[0].getPostTitleStr());

		main.findViewById(R.id.tab_all).performClick();
		assertTrue(ProductDetailActivity.myproduct);
		waitFor(() -> rows(lists[2]).length == 10);
		assertFalse(titles(rows(lists[2])).contains("相机"));

		newPost(ma, "新货", 1f);
		lists[2].onRefresh(false);
		waitFor(() -> "新货".equals(rows(lists[2])[0].getPostTitleStr()));
		assertEquals(10, rows(lists[2]).length);
	}

	@Test
	public void browseStudyForum() throws Exception {
		String zhu = newUser("zhu");
		newPost(zhu, "高数笔记", null);
		newPost(zhu, "英语真题", null);
		newPost(zhu, "旧书", 5f);
		MarketMainActivity main = (MarketMainActivity) logIn("zhu", STUDY);
		assertEquals(STUDY, ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
		MainMarketListView[] lists = field(main, "listViews");
		waitFor(() -> rows(lists[0]).length == 2);
		assertEquals("英语真题 高数笔记", titles(rows(lists[0])));
		View row = lists[0].getAdapter().getView(1, null, lists[0]);
		assertEquals("英语真题", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.btn_goodsType).getVisibility());
	}

	@Test
	public void searchWithAndWithoutAHit() throws Exception {
		String he = newUser("he");
		newPost(he, "自行车 捷安特", 300f);
		newPost(he, "台灯", 20f);
		MarketMainActivity main = (MarketMainActivity) logIn("he", MARKET);
		main.findViewById(R.id.et_search).performClick();
		Search1Activity search = (Search1Activity) next(main);
		type(search, R.id.et_search, "捷安特");
		search.findViewById(R.id.btn_search).performClick();
		MainMarketListView[] lists = field(search, "mListViews");
		waitFor(() -> rows(lists[0]).length == 1);
		assertEquals("自行车 捷安特", rows(lists[0])[0].getPostTitleStr());
		assertEquals(lists[0].getTotalPage(), lists[0].getPageIndex());
		lists[0].onTouch(lists[0], MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, ((View) field(lists[0], "refreshView")).getVisibility());

		type(search, R.id.et_search, "钢琴");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(lists[0]).length);
	}

	@Test
	public void logOutAndClearCache() throws Exception {
		newUser("lu");
		MarketMainActivity main = (MarketMainActivity) logIn("lu", MARKET);
		File cached = new File(Constants.FILE_SAVEDIR, "1.jpg");
		Files.write(cached.toPath(), new byte[] { 1 });
		main.onOptionsItemSelected(new RoboMenuItem(501));
		assertFalse(cached.exists());
		assertTrue(new File(Constants.FILE_SAVEDIR).isDirectory());

		main.onOptionsItemSelected(new RoboMenuItem(500));
		assertEquals("", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userId", null));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void categoryMenuAndOldSearchOpenTheForum() throws Exception {
		newUser("yu");
		logIn("yu", MARKET);
		MarketMenuActivity menu = start(MarketMenuActivity.class, new Intent().putExtra("forumName", MARKET));
		menu.findViewById(R.id.bikeItem).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(MARKET, opened.getStringExtra("forumName"));
		assertEquals("自行车", opened.getStringExtra("categoryId"));
		MarketMainActivity main = Robolectric.buildActivity(MarketMainActivity.class, opened).setup().get();
		assertEquals(MARKET, ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());

		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("forumName", STUDY));
		type(search, R.id.et_search, "笔记");
		search.findViewById(R.id.btn_right).performClick();
		Intent fromSearch = shadowOf(search).getNextStartedActivity();
		assertEquals(MarketMainActivity.class.getName(), fromSearch.getComponent().getClassName());
		assertEquals(STUDY, fromSearch.getStringExtra("forumName"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
