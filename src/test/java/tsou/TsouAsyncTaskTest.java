/*
 * Runs TsouAsyncTask against the stub server and checks the codes it reports in mResultCode. The
 * cases are a full first page, a page past the end, an address the task cannot build, and a server
 * that has been stopped.
 */
package tsou;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tsou.bean.NewsBean;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

/** The result codes every screen reads: 0 failed, 1 data, 2 no (more) data; 2 from start when busy. */
public class TsouAsyncTaskTest extends AppTestBase {

	/**
	 * Starts one request and checks that a second start while it runs is refused with 2. It then
	 * waits for the single callback and returns the TaskData that was delivered.
	 */
	private TaskData run(String url) {
		TaskData data = new TaskData();
		data.mUrl = url;
		// The type tells the task what to parse the reply into; here a list of NewsBean, which the
		// page-size check below relies on.
		data.mDataType = new TypeToken<ArrayList<NewsBean>>() {}.getType();
		final List<TaskData> done = new ArrayList<TaskData>();
		TsouAsyncTask task = new TsouAsyncTask(RuntimeEnvironment.getApplication());
		assertEquals(1, task.start(data, done::add));
		assertEquals("a second request while one runs is not sent", 2, task.start(new TaskData(), done::add));
		waitFor(() -> !done.isEmpty());
		// The refused second start must never call back, so exactly one result arrives.
		assertEquals(1, done.size());
		return done.get(0);
	}

	@Test
	public void resultCodes() {
		TaskData page = run("News_List?id=1&size=12&page=1");
		assertEquals(1, page.mResultCode);
		assertEquals(12, ((List<?>) page.mResultData).size());
		// Page 9 at size 12 starts at item (9 - 1) * 12 = 96. If channel 1's subtree holds no more
		// than 96 news items, the server answers with an empty list and the code is 2.
		assertEquals(2, run("News_List?id=1&size=12&page=9").mResultCode);
		assertEquals("a word with a space makes no address", 0, run("News_SchAll?id=1&str=a b").mResultCode);
		// Once the stub server is stopped the request cannot get an answer, so the same request
		// that gave 1 above now gives 0.
		server.stop();
		assertEquals(0, run("News_List?id=1&size=12&page=1").mResultCode);
	}
}
