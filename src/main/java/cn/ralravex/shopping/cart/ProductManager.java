/*
 * Singleton cart store backed by DetailDao and keyed by product_id. addProduct writes a product
 * only if no entry with its id exists. Count updates, removal, bulk save and clear go straight to
 * the DAO.
 */
package cn.ralravex.shopping.cart;

import android.content.Context;

import cn.ralravex.shopping.database.DetailDao;
import cn.ralravex.shopping.model.Product;

import java.util.List;

/**
 * Manages and cache the selected goods in cart.
 */
public class ProductManager {

  private static ProductManager instance;
  private DetailDao productStore;
  private Context appContext;

  private ProductManager(Context context) {
    appContext = context.getApplicationContext();
    productStore = new DetailDao(appContext);
  }

  public static ProductManager getInstance(Context context) {
    if (instance == null) {
      synchronized (ProductManager.class) {
        if (instance == null) {
          instance = new ProductManager(context);
        }
      }
    }

    return instance;
  }

  /**
   * Add product to cart.
   *
   * @return result, false if it has not been added before, otherwise, true.
   */
  public boolean addProduct(Product product) {
    // A null product writes nothing and returns false, the same result as a fresh add.
    boolean alreadyAdded = false;
    if (product != null) {
      Product existing = productStore.get(product.product_id);
      if (existing != null) {
        alreadyAdded = true;
      } else {
        productStore.save(product);
      }
    }

    return alreadyAdded;
  }

  public void removeProduct(int id) {
    productStore.delete(id);
  }

  public void clearProducts() {
    productStore.clear();
  }

  /**
   * This bulk save skips the existing-entry check that addProduct makes.
   */
  public void saveProducts(Product[] products) {
    productStore.saveAll(products);
  }

  public List<Product> getProducts() {
    return productStore.getAll();
  }

  public void updateProductCount(int id, int count) {
    productStore.updateCount(id, count);
  }
}
