package com.hx.campusforum.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.campusforum.R;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PostActivityTest extends ForumTestCase {

	/** Opens the post screen from the forum's title bar button. */
	private static Activity openPostScreen(MarketMainActivity main) throws Exception {
		main.findViewById(R.id.btn_right).performClick();
		return next(main);
	}

	/** Answers the activity's last request for a result, as the album or the camera would. */
	private static void answer(Activity from, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void postProductWithAlbumAndCameraPhotos() throws Exception {
		newUser("qian");
		final MarketMainActivity main = (MarketMainActivity) logIn("qian", MARKET);
		main.findViewById(R.id.btn_right).performClick();
		ShadowActivity.IntentForResult postRequest = shadowOf(main).peekNextStartedActivityForResult();
		final PostProductActivity post = (PostProductActivity) next(main);

		post.findViewById(R.id.btn_right).performClick();
		assertEquals("请将信息填完整！", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_productname, "单反相机");
		type(post, R.id.et_productprice, "一千");
		type(post, R.id.et_productphon, "13900000000");
		type(post, R.id.et_productdescrip, "九成新，带镜头");
		post.findViewById(R.id.btn_right).performClick();
		assertEquals("请将信息填准确！", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_productprice, "1200.5");

		post.findViewById(R.id.tv_newold).performClick();
		PopupWindow conditions = field(post, "pWindow");
		ListView choices = (ListView) ((ViewGroup) conditions.getContentView()).getChildAt(0);
		choices.performItemClick(null, 2, 2);
		assertEquals("八成新", ((TextView) post.findViewById(R.id.tv_newold)).getText().toString());
		post.findViewById(R.id.rb_buy).performClick();

		post.findViewById(R.id.btn_camera).performClick();
		PopupWindow chooseWay = field(post, "pChooseWay");
		chooseWay.getContentView().findViewById(R.id.use_gallery).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(post).peekNextStartedActivityForResult().intent.getAction());
		answer(post, new Intent().setData(Uri.fromFile(png("album.png", 50, 30))));
		ViewGroup gallery = (ViewGroup) post.findViewById(R.id.lvpic_gallery);
		assertEquals(2, gallery.getChildCount());

		gallery.getChildAt(1).performClick();
		chooseWay.getContentView().findViewById(R.id.use_camera).performClick();
		Uri shot = shadowOf(post).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(png("shot.png", 40, 40).toPath(), new File(shot.getPath()).toPath());
		answer(post, null);
		assertEquals(3, gallery.getChildCount());

		File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		Files.write(broken.toPath(), "不是图片".getBytes("UTF-8"));
		for (int i = 0; i < 4; i++) {
			post.findViewById(R.id.btn_camera).performClick();
			chooseWay.getContentView().findViewById(R.id.use_gallery).performClick();
			answer(post, new Intent().setData(Uri.fromFile(i < 3 ? png("more" + i + ".png", 20, 20) : broken)));
		}
		assertEquals(6, gallery.getChildCount());
		post.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "发送附件失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post.isFinishing());
		gallery.getChildAt(5).performClick();

		post.findViewById(R.id.btn_right).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		PostInfo returned = shadowOf(post).getResultIntent().getParcelableExtra("returnPost");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), returned.getPostTimeStr().substring(0, 10));

		shadowOf(main).receiveResult(postRequest.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		MainMarketListView[] lists = field(main, "listViews");
		waitFor(() -> rows(lists[0]).length == 2);
		PostInfo row = rows(lists[0])[0];
		assertEquals("单反相机", row.getPostTitleStr());
		assertEquals("八成新", row.getNewLevel());
		assertEquals("Q", row.getInfoType());
		assertEquals(1200.5f, row.getPrice(), 0f);
		assertEquals(MARKET, row.getCategoryId());
		assertEquals(5, detail(row.getIdStr(), "T").getPhotoUrl().split(";").length);
	}

	@Test
	public void postStudyMaterialWithPhotoAndChosenFile() throws Exception {
		newUser("chen");
		MarketMainActivity main = (MarketMainActivity) logIn("chen", STUDY);
		final PostStudyActivity post = (PostStudyActivity) openPostScreen(main);
		post.findViewById(R.id.btn_right).performClick();
		assertEquals("请将信息填完整！", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_productname, "线代期末");
		type(post, R.id.et_productdescrip, "重点整理");

		post.findViewById(R.id.btn_camera).performClick();
		assertEquals(View.VISIBLE, post.findViewById(R.id.ll_chooseway).getVisibility());
		post.findViewById(R.id.use_gallery).performClick();
		answer(post, new Intent().setData(Uri.fromFile(png("board.png", 30, 30))));

		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		Files.write(notes.toPath(), "矩阵".getBytes("UTF-8"));
		post.findViewById(R.id.btn_file).performClick();
		FileChooseActivity chooser = (FileChooseActivity) next(post);
		ListView files = (ListView) chooser.findViewById(R.id.lv_file);
		int at = 0;
		while (!"notes.txt".equals(((File) files.getItemAtPosition(at)).getName())) {
			at++;
		}
		files.performItemClick(null, at, at);
		assertTrue(chooser.isFinishing());
		shadowOf(post).receiveResult(new Intent(post, FileChooseActivity.class), Activity.RESULT_OK,
				shadowOf(chooser).getResultIntent());
		assertEquals(2, ((ViewGroup) post.findViewById(R.id.lvpic_gallery)).getChildCount());

		notes.delete();
		post.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "发送附件失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post.isFinishing());
		Files.write(notes.toPath(), "矩阵".getBytes("UTF-8"));
		post.findViewById(R.id.btn_right).performClick();
		waitFor(() -> post.isFinishing());
		PostInfo posted = MarketHelper.getStudyInfoList("NEW", "线代", "1", "10", "").get(0);
		PostInfo detail = detail(posted.getIdStr(), "Z");
		assertTrue(detail.getPhotoNameStr().endsWith(";notes.txt"));
		assertEquals(2, detail.getPhotoUrl().split(";").length);
	}

	@Test
	public void fileChooserListsFoldersFirstAndKeepsTheTwoMegabyteLimit() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b_dir").mkdir();
		new File(root, "A_dir").mkdir();
		Files.write(new File(root, "A_dir/inner.txt").toPath(), new byte[] { 1 });
		Files.write(new File(root, "c.txt").toPath(), new byte[] { 1 });
		sized(new File(root, "big.bin"), 2 * 1024 * 1024 + 1);
		sized(new File(root, "Exact.bin"), 2 * 1024 * 1024);

		FileChooseActivity chooser = start(FileChooseActivity.class, new Intent());
		ListView files = (ListView) chooser.findViewById(R.id.lv_file);
		assertEquals("A_dir b_dir big.bin c.txt Exact.bin", names(files));
		View bigRow = files.getAdapter().getView(2, null, files);
		assertEquals("2.00M", ((TextView) bigRow.findViewById(R.id.tv_size)).getText().toString());

		files.performItemClick(null, 0, 0);
		assertEquals("inner.txt", names(files));
		chooser.findViewById(R.id.btn_back).performClick();
		assertEquals("A_dir b_dir big.bin c.txt Exact.bin", names(files));
		assertFalse(chooser.isFinishing());

		files.performItemClick(null, 4, 4);
		assertTrue(chooser.isFinishing());
		assertEquals(new File(root, "Exact.bin"), shadowOf(chooser).getResultIntent().getSerializableExtra("fileName"));

		FileChooseActivity again = start(FileChooseActivity.class, new Intent());
		((ListView) again.findViewById(R.id.lv_file)).performItemClick(null, 2, 2);
		assertEquals("文件大小不能超过2.00M", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		again.findViewById(R.id.btn_back).performClick();
		assertTrue(again.isFinishing());
	}

	private static void sized(File file, long length) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(length);
		raf.close();
	}

	private static String names(ListView files) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			sb.append(((File) files.getItemAtPosition(i)).getName()).append(' ');
		}
		return sb.toString().trim();
	}
}
