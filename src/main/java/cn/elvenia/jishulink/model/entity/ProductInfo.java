/*
 * A product with ids, name, image, description, level, stock, monthly sales, purchase limit, an
 * int price and a buy flag.
 */
package cn.elvenia.jishulink.model.entity;

public class ProductInfo {

    public int autoId;
    public String productId,productName,imgUrl,productDesc;
    public int level;
    public int stockAmount,saleAmount,limitAmount; //库存,月销,限购
    public int price;
    public boolean buy;
}
