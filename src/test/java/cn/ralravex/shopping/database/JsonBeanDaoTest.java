/*
 * Checks the DAOs that store model beans in the app database. A config bean inserted twice keeps
 * one row with the latest values, and a failed batch replace leaves the stored products as they
 * were.
 */
package cn.ralravex.shopping.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.Product;
import cn.ralravex.shopping.testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class JsonBeanDaoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void daoStoresBeanAndReadsItBack() {
		GlobalConfigDao dao = new GlobalConfigDao(TestSupport.app());
		assertNull(dao.getGlobalConfig());
		GlobalConfig config = new GlobalConfig();
		config.data = new GlobalConfig.Data();
		config.data.invite_index_img = "first";
		dao.insert(config);
		config.data.invite_index_img = "second";
		dao.insert(config);

		// The second insert replaced the first row rather than adding one, so a fresh DAO reads
		// "second" and the count stays 1.
		assertEquals("second", new GlobalConfigDao(TestSupport.app()).getGlobalConfig().data.invite_index_img);
		assertEquals(1, dao.count());
		// Deleting id 1 removes the only row, so the read answers null again.
		dao.deleteById(1);
		assertNull(dao.getGlobalConfig());
	}

	@Test
	public void aFailedReplaceKeepsTheStoredProducts() {
		DetailDao dao = new DetailDao(TestSupport.app());
		Product product = new Product();
		product.product_id = 1;
		dao.save(product);
		// the stored id conflicts under ABORT, so the batch rolls back
		dao.replaceAll(new Product[] { product }, SQLiteDatabase.CONFLICT_ABORT);
		// Product 1 is still the single stored row.
		assertEquals(1, dao.getAll().size());
	}
}
