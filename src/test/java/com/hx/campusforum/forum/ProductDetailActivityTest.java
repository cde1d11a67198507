package com.hx.campusforum.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hx.campusforum.R;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.CommentInfo;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityTest extends ForumTestCase {

	/** Logs in and opens the first post of the given tab (0 new, 2 mine) by tapping its row. */
	private static ProductDetailActivity openFirst(String user, int tab) throws Exception {
		MarketMainActivity main = (MarketMainActivity) logIn(user, MARKET);
		if (tab == 2) {
			main.findViewById(R.id.tab_all).performClick();
		}
		MainMarketListView list = ((MainMarketListView[]) field(main, "listViews"))[tab];
		waitFor(() -> rows(list).length > 0);
		list.getAdapter().getView(1, null, list).performClick();
		return (ProductDetailActivity) next(main);
	}

	private static int color(Object drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void readPostWithPictureFileAndPagedComments() throws Exception {
		String feng = newUser("feng");
		String wei = newUser("wei");
		String id = newPost(feng, "吉他", 300f);
		File picture = png("guitar.png", 60, 30);
		attach(id, picture);
		File strings = png("strings.png", 40, 20);
		attach(id, strings);
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "readme.txt");
		Files.write(text.toPath(), "琴弦".getBytes("UTF-8"));
		attach(id, text);
		for (int i = 1; i <= 7; i++) {
			assertTrue(MarketHelper.commentPost(Constants.URL_COMMENT, id, "评论" + i, wei));
		}

		ProductDetailActivity detail = openFirst("wei", 0);
		ListView lv = (ListView) detail.findViewById(R.id.lv_detail);
		waitFor(() -> ((List<?>) field(detail, "cInfos")).size() == 5);
		View counts = lv.getAdapter().getView(1, null, lv);
		assertEquals("7评论", ((TextView) counts.findViewById(R.id.tv_commnum)).getText().toString());
		View third = lv.getAdapter().getView(4, null, lv);
		assertEquals("评论3", ((TextView) third.findViewById(R.id.tv_conn)).getText().toString());
		assertEquals("wei昵称", ((TextView) third.findViewById(R.id.tv_name)).getText().toString());

		ViewGroup pictures = (ViewGroup) field(detail, "llayout_pic");
		waitFor(() -> pictures.getChildCount() == 3);
		View shownPicture = null, shownFile = null;
		for (int i = 0; i < 3; i++) {
			View v = pictures.getChildAt(i);
			String name = ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
			if (name.equals("guitar.png")) {
				shownPicture = v.findViewById(R.id.iv_show);
			} else if (name.equals("strings.png")) {
				ImageView shownStrings = (ImageView) v.findViewById(R.id.iv_show);
				assertEquals(40, ((BitmapDrawable) shownStrings.getDrawable()).getBitmap().getWidth());
			} else {
				assertEquals("readme.txt", name);
				shownFile = v.findViewById(R.id.iv_show);
			}
		}
		assertEquals(60, ((BitmapDrawable) ((ImageView) shownPicture).getDrawable()).getBitmap().getWidth());
		String[] urls = detail(id, "T").getPhotoUrl().split(";");
		MarketHelper.downloadFile(urls[0]);
		byte[] second = Files.readAllBytes(new File(MarketHelper.downloadFile(urls[1])).toPath());
		assertArrayEquals(Files.readAllBytes(strings.toPath()), second);

		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ImageViewer");
		shadowOf(detail.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		images.addDataScheme("file");
		images.addDataType("image/*");
		shadowOf(detail.getPackageManager()).addIntentFilterForActivity(viewer, images);
		shownPicture.performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals("image/png", view.getType());
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(view.getData().getPath()).toPath()));
		shownFile.performClick();
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("手机未安装相应文件查看软件"));

		assertEquals(8, lv.getCount());
		((MainMarketListView) lv).onRefresh(true);
		waitFor(() -> lv.getCount() == 10);
		assertEquals(((MainMarketListView) lv).getTotalPage(), ((MainMarketListView) lv).getPageIndex());
		View seventh = lv.getAdapter().getView(8, null, lv);
		assertEquals("评论7", ((TextView) seventh.findViewById(R.id.tv_conn)).getText().toString());
	}

	@Test
	public void likeAndDislikeInDetailAndRows() throws Exception {
		String kong = newUser("kong");
		newUser("cao");
		newPost(kong, "球拍", 80f);
		ProductDetailActivity detail = openFirst("cao", 0);
		ListView lv = (ListView) detail.findViewById(R.id.lv_detail);
		waitFor(() -> lv.getCount() == 3);
		TextView likes = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_likenum);
		RadioButton like = (RadioButton) detail.findViewById(R.id.rb_like);
		like.performClick();
		waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1赞", likes.getText().toString());
		assertEquals(0xFFE01B24, color(like.getButtonDrawable()));
		ShadowToast.reset();
		like.performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.rb_dislike).performClick();
		waitFor(() -> "踩成功".equals(ShadowToast.getTextOfLatestToast()));
		TextView dislikes = field(detail, "tv_dislikenum");
		assertEquals("1踩", dislikes.getText().toString());

		ProductDetailActivity again = start(ProductDetailActivity.class, detail.getIntent());
		RadioButton likedBefore = (RadioButton) again.findViewById(R.id.rb_like);
		waitFor(() -> likedBefore.getButtonDrawable() instanceof BitmapDrawable);
		assertEquals(0xFFE01B24, color(likedBefore.getButtonDrawable()));

		MarketMainActivity main = (MarketMainActivity) logIn("kong", MARKET);
		MainMarketListView list = ((MainMarketListView[]) field(main, "listViews"))[0];
		waitFor(() -> rows(list).length == 1);
		ShadowToast.reset();
		list.getAdapter().getView(1, null, list).findViewById(R.id.rb_dislike).performClick();
		waitFor(() -> "踩成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, detail(rows(list)[0].getIdStr(), "T").getDislikeNum());
	}

	@Test
	public void markOwnSellPostAsSoldFromMineTab() throws Exception {
		String xu = newUser("xu");
		newPost(xu, "书架", 40f);
		ProductDetailActivity others = openFirst("xu", 0);
		ProductDetailActivity.myproduct = false;
		Button badge = field(others, "btn_goodsType");
		badge.performClick();
		assertEquals("Z", ((PostInfo) field(others, "pInfo")).getInfoType());

		ProductDetailActivity mine = openFirst("xu", 2);
		assertTrue(ProductDetailActivity.myproduct);
		Button myBadge = field(mine, "btn_goodsType");
		assertEquals(0xFF1E8449, color(myBadge.getBackground()));
		myBadge.performClick();
		waitFor(() -> "H".equals(((PostInfo) field(mine, "pInfo")).getInfoType()));
		assertEquals(0xFF616A6B, color(myBadge.getBackground()));
		assertEquals("H", MarketHelper.getMarketInfoList("", "", MARKET, "", "", "1", "10", "").get(0).getInfoType());
	}

	@Test
	public void commentThenDetailReloads() throws Exception {
		newPost(newUser("lin"), "台灯", 15f);
		ProductDetailActivity detail = openFirst("lin", 0);
		detail.findViewById(R.id.rb_comment).performClick();
		ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
		ReplyActivity reply = (ReplyActivity) next(detail);
		reply.findViewById(R.id.btn_right).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(reply, R.id.et_reply, "还在吗？");
		reply.findViewById(R.id.btn_right).performClick();
		waitFor(() -> reply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		waitFor(() -> ((List<?>) field(detail, "cInfos")).size() == 1);
		MainMarketListView lv = (MainMarketListView) detail.findViewById(R.id.lv_detail);
		assertEquals(lv.getTotalPage(), lv.getPageIndex());
		assertEquals("还在吗？", ((CommentInfo) ((List<?>) field(detail, "cInfos")).get(0)).getContent());
	}

	@Test
	public void shareFromDetailAndRow() throws Exception {
		newPost(newUser("gao"), "滑板", 66f);
		ProductDetailActivity detail = openFirst("gao", 0);
		detail.findViewById(R.id.rb_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("【二手市场】滑板  九成新  价格：66.0\n"));

		MarketMainActivity main = (MarketMainActivity) logIn("gao", MARKET);
		MainMarketListView list = ((MainMarketListView[]) field(main, "listViews"))[0];
		waitFor(() -> rows(list).length == 1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.rb_share).performClick();
		Intent fromRow = shadowOf(main).getNextStartedActivity();
		assertEquals(send.getStringExtra(Intent.EXTRA_TEXT),
				((Intent) fromRow.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void uploadedAvatarShowsAsThePostersHead() throws Exception {
		newPost(newUser("tang"), "风扇", 30f);
		MarketMainActivity main = (MarketMainActivity) logIn("tang", MARKET);
		main.onOptionsItemSelected(new RoboMenuItem(502));
		UploadHeadPhotoActivity upload = (UploadHeadPhotoActivity) next(main);
		upload.findViewById(R.id.use_gallery).performClick();
		ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		Files.write(broken.toPath(), "不是图片".getBytes("UTF-8"));
		shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		upload.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "上传头像失败！".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png("me.png", 80, 60))));
		upload.findViewById(R.id.btn_right).performClick();
		waitFor(() -> upload.isFinishing());

		MainMarketListView list = ((MainMarketListView[]) field(main, "listViews"))[0];
		list.onRefresh(false);
		waitFor(() -> rows(list).length == 1 && rows(list)[0].getAvatarStr().endsWith(".jpg"));
		PostInfo row = rows(list)[0];
		View view = list.getAdapter().getView(1, null, list);
		ImageView head = (ImageView) view.findViewById(R.id.iv_head);
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 80);
		assertTrue(new File(row.getAvatarStr()).exists());
		assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());
	}
}
