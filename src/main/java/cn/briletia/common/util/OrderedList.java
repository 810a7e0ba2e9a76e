/*
 * ArrayList kept sorted by the comparator: add binary-searches the insertion point and drops
 * elements comparing equal unless repeats are permitted, and remove binary-searches when repeats
 * are off. Only add(T) and remove(Object) are overridden, so other inherited methods can break the
 * order.
 */
package cn.briletia.common.util;

import java.util.ArrayList;
import java.util.Comparator;

/** 
 * 按照一定的次序存储元素
 * @param <T> 元素的类型 
 */
public class OrderedList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 6042257577267157249L;
	private boolean mPermitRepeat = false; // 是否允许重复元素
	private Comparator<T> comparetor; // 比较器
	
	/**
	 * 构造函数
	 * @param comparator 比较器
	 * @param permitRepeat 是否允许重复元素
	 */
	public OrderedList(Comparator<T> comparator, boolean permitRepeat) {
		this.comparetor = comparator;
		mPermitRepeat = permitRepeat;
	}
	
	/** 
     * 构造函数，默认不允许重复元素 
     * @param comparator 比较器
     */  
	public OrderedList(Comparator<T> comparator){
		this(comparator, false);
	}
	
	/** 
     * 添加元素
     * @param obj 需要插入的元素
     */  
	@Override
	public boolean add(T obj) {
		boolean ret = true;
		
		int begin=0;
		int end = this.size()-1;
		
		// An empty list or an obj below the first element goes in at index 0.
		if (this.size() != 0 && comparetor.compare(obj, get(0)) >= 0){
			if (comparetor.compare(obj, get(end)) > 0){
				super.add(end + 1, obj);
			}
			else if (comparetor.compare(obj, get(0)) == 0){
				// Returns false whenever an equal element exists, whether or not a repeat was
				// inserted.
				if (mPermitRepeat) {
					super.add(0, obj);
				}
				ret = false;
			}
			else if (comparetor.compare(obj, get(end)) == 0){
				if (mPermitRepeat) {
					super.add(end, obj);
				}
				ret = false;
			}
			else{
				// Keeps get(begin) < obj < get(end) until they are adjacent; adding 4 to [1,3,5,7]
				// ends with begin 1 and end 2, inserting at 2.
				while (begin + 1 < end){
					int middle = (begin + end)/2;
					int r = comparetor.compare(obj, get(middle));
					if (r == 0){
						if (mPermitRepeat) {
							super.add(middle, obj);
						}
						return false;
					}
					else if (r > 0){
						begin = middle;
					}
					else{
						end = middle;
					}
				}
				
				super.add(begin+1, obj);
			}
		}else
        	super.add(0, obj);
		
		return ret;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object obj) {
		if(!mPermitRepeat) {
			int begin = 0;
			int end = this.size() - 1;
			
			while(begin < end) {
				int middle = (begin + end) / 2;
				int r = comparetor.compare((T)obj, get(middle));
				
				if(r == 0) {
					super.remove(middle);
					return true;
				} else if(r > 0){
					begin = middle + 1;
				} else {
					end = middle -1;
				}
			}
			
			if(begin < this.size() && comparetor.compare((T)obj, get(begin)) == 0) {
				super.remove(begin);
				return true;
			}
			
			return false;
		}
		
		// With repeats permitted, removal uses equals rather than the comparator.
		return super.remove(obj);
	}
	
}
