package com.oblebex.xuanwheel.utils.resortData;

import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.ArrayList;
import java.util.List;

public class ResortRecentImages{
	/**
	 * 将本地数据重新排序
	 * @param localPictures	本地数据
	 * @param mColumnSize	列数
	 * @param mRowSize		行数
	 * @param pageCount		总页数
	 * @return 重新排序后的数据，去掉首个占位项
	 */
	public static List<LocalPicture> resort(List<LocalPicture> localPictures,int mColumnSize,int mRowSize,int pageCount){
		int everySize = mColumnSize * mRowSize;
		List<LocalPicture>dataList=new ArrayList<LocalPicture>();
		// The placeholder shifts every real item one slot later, so the grid starts at the second
		// cell.
		dataList.add(new LocalPicture());
		dataList.addAll(localPictures);

		List<LocalPicture>allList=new ArrayList<LocalPicture>();
		for(int pageIndex=0;pageIndex<pageCount;pageIndex++){
			for(int rowIndex=0;rowIndex<mRowSize;rowIndex++){
				for(int colIndex=0;colIndex<mColumnSize;colIndex++){
					int newIndex = pageIndex*everySize+rowIndex+colIndex*mRowSize;
					if(newIndex>(dataList.size()-1)){
						allList.add(new LocalPicture());
					}else{
						allList.add(dataList.get(newIndex));
					}
				}
			}
		}
		// With non-zero sizes, output slot 0 always comes from index 0, which is the placeholder.
		// If pageCount is 0, the list is empty and remove(0) throws.
		allList.remove(0);
		return allList;
	}
	
}
