/*
 * Posts a game score to the user's Facebook wall through the legacy Facebook Android SDK, keeping
 * all state in static fields. shareFaceBook resets that state, saves the score and screen, and
 * starts login with publish permission. On login success the listener requests the profile and
 * calls the screen's MessageShard, and GetName stores the player's name and posts MSG_NAME to the
 * handler. actionShard stores the message text and posts MSG_POST. The handler posts to the wall
 * only when the name and the message are both non-empty, so the two can arrive in either order,
 * and the session is logged out once the post completes.
 */
package vn.zentalix.pikaball.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import vn.zentalix.pikaball.application.AppContext;
import vn.zentalix.pikaball.framework.xActivity;
import vn.zentalix.pikaball.screen.ScreenBase;
import vn.zentalix.pikaball.screen.ScreenPlay;

public class ShareFacebook {

	private static ScreenBase baseScreen;
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };
	private static String Play_Name = "";
	private static int MSG_NAME = 1;
	private static int MSG_POST = 2;
	public static int mScore = 0;
	public static boolean action = false;
	public static String mesege = "";

	/**
	 * Created when the class loads, so it is bound to the Looper of the thread that first touches
	 * ShareFacebook; callbacks from other threads are delivered there.
	 */
	static Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_NAME) {
				// A name arriving is turned into a MSG_POST, so both events go through the same
				// readiness check.
				handler.sendMessage(Message.obtain(handler, MSG_POST));
			}
			if (msg.what == MSG_POST) {
				// Whichever of name and message is set second triggers the post; for example, if
				// GetName sets the name while the message is still empty, nothing happens until
				// actionShard supplies the text and posts MSG_POST again.
				if (Play_Name.length() != 0 && mesege.length() != 0)
					postToWall(mesege);

			}
			return false;
		}

	});

	public static void actionShard(String msg) {
		mesege = msg;

		// An empty message is replaced with a default so the readiness check in the handler can
		// pass; a null argument would throw here.
		if (mesege.length() == 0) {
			mesege = "Have Fun!";
		}

		handler.sendMessage(Message.obtain(handler, MSG_POST));
	}

	public static void shareFaceBook(ScreenBase screen) {
		if (xActivity.getInstance().isOnline()) {
			// Clearing name and message stops values left from an earlier share from triggering a
			// post for this one.
			action = false;
			Play_Name = "";
			mesege = "";
			mScore = AppContext.mScore;
			baseScreen = screen;
			// The activity code -1 asks the SDK to use its dialog instead of the single-sign-on
			// activity flow.
			xActivity.getInstance().mfacebook.authorize(
					xActivity.getInstance(), PERMISSIONS, -1,
					new TestUiServerListener());
		} else {
			Toast.makeText(xActivity.getInstance(),
					"Ứng dụng yêu cầu kết mối mạng internet", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void postToWall(String messenger) {
		Bundle params = new Bundle();
		params.putString("message", messenger);
		params.putString("link", "http://store.example/Pika-Ball");
		params.putString("name",
				"PIKABLL PHONG CÁCH PIKACHU HOÀN TOÀN MỚI!");
		params.putString(
				"description",
				"Tải game PikaBall để đọ sức cùng cộng đồng game thủ.");
		// playmode 0 gives the Normal caption; any other value gives the EndLess caption.
		if (ScreenPlay.playmode == 0) {
			params.putString("caption", "Xin chúc mừng " + Play_Name
					+ " vừa dành được " + mScore
					+ " điểm ở màn chơi Normal!");
		} else {
			params.putString("caption", "Xin chúc mừng " + Play_Name
					+ " vừa dành được " + mScore
					+ " điểm ở màn chơi EndLess!");
		}
		params.putString(
				"picture",
				"http://cdn.example/gamemarket/T/T4/33185429-4d0d-4f28-91e1-1213b53e552b.png");
		// The request runs asynchronously, so the toast below appears at once, whether or not the
		// post later succeeds.
		new AsyncFacebookRunner(xActivity.getInstance().mfacebook).request(
				"feed", params, "POST",
				new AsyncFacebookRunner.RequestListener() {

					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
					}

					@Override
					public void onIOException(IOException e, Object state) {
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
					}

					@Override
					public void onComplete(String response, Object state) {
						// Logging out after each completed post means the next share has to
						// authorize again.
						try {
							xActivity.getInstance().mfacebook
									.logout(xActivity.getInstance());
						} catch (MalformedURLException e) {
							baseScreen.MessageShard();
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, null);

		Toast.makeText(xActivity.getInstance(),
				"Đã post lên tường của" + Play_Name + "...", Toast.LENGTH_SHORT)
				.show();
	}

	public static class TestUiServerListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// GetName does not use this response; it makes its own synchronous "me" request to
			// read the name.
			new AsyncFacebookRunner(xActivity.getInstance().mfacebook).request(
					"me", new GetName());
			Toast.makeText(xActivity.getInstance(), "OK thanh cong",
					Toast.LENGTH_SHORT).show();
			baseScreen.MessageShard();
		}

		@Override
		public void onCancel() {
			Log.d("error login", "cancel");
		}

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
			Log.d("error login", e.getMessage());
		}

		@Override
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
			Log.d("error login", e.getMessage());
		}

	}

	public static class GetName implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			try {
				// Synchronous request, which is acceptable here because this callback runs on the
				// runner's background thread.
				String reponet = xActivity.getInstance().mfacebook
						.request("me");
				Play_Name = Util.parseJson(reponet).getString("name");
				Log.d("repont", reponet);
				Log.e("Get Play_Name", Play_Name);
				// Sent from the background thread; the handler handles it on its own Looper
				// thread.
				handler.sendMessage(Message.obtain(handler, MSG_NAME));
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("error", e.getMessage());
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			Log.d("error", e.getMessage());
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.d("error", e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.d("error", e.getMessage());
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.d("error", e.getMessage());
		}

	}
}
