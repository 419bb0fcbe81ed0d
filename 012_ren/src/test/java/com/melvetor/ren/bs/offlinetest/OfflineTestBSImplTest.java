/*
 * Calls OfflineTestBSImpl.addOfflineResultstoAssay on assays built in memory, then reads back what
 * each assay kept and what its isolate reports. Each result is pointed at its assay before the
 * call. Each assay is added to an isolate first, so hasASTOfflineResults has an assay to look at.
 */
package com.melvetor.ren.bs.offlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import org.junit.Test;

/**
 * Offline (ancillary) test results joining a card: an AST card drops the results whose
 * interpretation is NONE, an ID card keeps all; the isolate then tells whether its AST card has
 * offline results.
 */
public class OfflineTestBSImplTest {

	private final OfflineTestBSImpl offlineTestBS = new OfflineTestBSImpl();

	/**
	 * Builds a result from code, name, value and 1; for example, BLA gives BLA, BLA test, the
	 * value and 1.
	 */
	private static OfflineAssayResult result(String code, String value) {
		return new OfflineAssayResult(code, code + " test", value, 1);
	}

	@Test
	public void astCardDropsNoneResultsAndTheIsolateSeesTheRest() {
		ASTAssay astAssay = new ASTAssay();
		Isolate isolate = new Isolate();
		isolate.addAssay(astAssay);
		OfflineAssayResult positive = result("BLA", "+");
		// The empty value is the one the AST card is expected to drop.
		OfflineAssayResult none = result("OXS", "");
		positive.setAssay(astAssay);
		none.setAssay(astAssay);

		offlineTestBS.addOfflineResultstoAssay(astAssay, new OfflineAssayResult[] { positive, none });

		assertEquals(1, astAssay.getOfflineAncillaryResults().size());
		assertSame(positive, astAssay.getOfflineAncillaryResults().get(0));
		assertTrue(isolate.hasASTOfflineResults());
	}

	@Test
	public void idCardKeepsEveryResultAndIsNoAstOfflineResult() {
		IDAssay idAssay = new IDAssay();
		Isolate isolate = new Isolate();
		isolate.addAssay(idAssay);
		// The same empty value as in the AST test, which the ID card must keep.
		OfflineAssayResult empty = result("OXI", "");
		empty.setAssay(idAssay);

		offlineTestBS.addOfflineResultstoAssay(idAssay, new OfflineAssayResult[] { empty });

		assertEquals(1, idAssay.getOfflineAncillaryResults().size());
		assertFalse(empty.isAST());
		assertFalse(isolate.hasASTOfflineResults());
	}
}
