/*
 * Starts the line diagram screen by its class name, then checks the BrokenLine child by drawing it
 * onto a plain Canvas. The drawn path is read back through Robolectric's legacy canvas and path
 * shadows, which give its point list. So the test depends on those shadows recording the path and
 * its points.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.peldetra.Host;
import com.peldetra.custom.ui.BrokenLine;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

/** 折线图界面 (job 31)：应用里没有谁启动它，按类名启动 */
@RunWith(RobolectricTestRunner.class)
public class DiagramTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void lineDiagramDrawsItsFortyEightValuesAcrossTheScreen() {
		Activity diagram = Host.start(new Intent(RuntimeEnvironment.getApplication(), IDiagram.class));
		Host.text(diagram);
		View line = ((ViewGroup) diagram.findViewById(R.id.linear)).getChildAt(0);
		assertTrue(line instanceof BrokenLine);
		assertEquals(480, line.getWidth());
		Canvas canvas = new Canvas();
		line.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// Exactly one recorded path means all 48 values are drawn as a single polyline.
		assertEquals(1, drawn.getPathPaintHistoryCount());
		List<ShadowPath.Point> points = ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(0)))
				.getPoints();
		assertEquals(48, points.size());
		// 前8个值为0，画在底边；最后一点在右边
		assertEquals(line.getHeight(), points.get(7).getY(), 0.01);
		// The 48th point sits at x = 480, the full width, so the line spans the whole view.
		assertEquals(line.getWidth(), points.get(47).getX(), 0.01);
	}
}
