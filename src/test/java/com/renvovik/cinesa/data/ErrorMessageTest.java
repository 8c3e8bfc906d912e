package com.renvovik.cinesa.data;

import static org.junit.Assert.assertEquals;

import com.renvovik.cinesa.AppTestBase;
import com.renvovik.cinesa.R;
import com.renvovik.cinesa.ui.BillboardActivity;
import com.renvovik.cinesa.utils.CinesaUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class ErrorMessageTest extends AppTestBase {

	@Test
	public void aRequestToTheUnreachableServiceShowsTheGenericErrorOnTheVisibleScreen() throws Exception {
		BillboardActivity billboard = openBillboard();
		String url = billboard.getString(R.string.webservice_base_url) + "/?accion=poblaciones";
		int requests = server.requests("poblaciones");
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			// Nothing answers: the service is down.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			ShadowToast.reset();
			// Downloads run off the main thread.
			new Thread(() -> CinesaUtils.decryptFromUrl(url, "clave")).start();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(billboard.getString(R.string.ws_generic_error), ShadowToast.getTextOfLatestToast());
			assertEquals(requests, server.requests("poblaciones"));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}
}
