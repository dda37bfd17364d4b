package com.oblebex.xuanwheel.utils.resortData;

import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.ArrayList;
import java.util.List;

public class ResortImages {

	/**
	 * 将本地数据重新排序
	 * @param localPictures	本地数据
	 * @param mColumnSize	列数
	 * @param mRowSize		行数
	 * @param pageCount		总页数
	 * @return 重新排序后的数据，不足处以空的 LocalPicture 补齐
	 */
	public static List<LocalPicture> resort(List<LocalPicture> localPictures,int mColumnSize,int mRowSize,int pageCount){
		int everySize = mColumnSize * mRowSize;
		List<LocalPicture>allList=new ArrayList<LocalPicture>();
		for(int pageIndex=0;pageIndex<pageCount;pageIndex++){
			for(int rowIndex=0;rowIndex<mRowSize;rowIndex++){
				for(int colIndex=0;colIndex<mColumnSize;colIndex++){
					// Items fill each page column by column. With 3 columns and 2 rows, row 0
					// takes indices 0,2,4 and row 1 takes 1,3,5.
					int newIndex = pageIndex*everySize+rowIndex+colIndex*mRowSize;
					// Slots past the end get an empty LocalPicture, so the result always holds
					// pageCount*columns*rows entries.
					if(newIndex>(localPictures.size()-1)){
						allList.add(new LocalPicture());
					}else{
						allList.add(localPictures.get(newIndex));
					}
				}
			}
		}
		return allList;
	}
	
}
