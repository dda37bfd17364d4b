/*
 * Samples a bitmap along 360 rays out from the point (iw, ih) and turns each color channel of each
 * sample into one bit, then packs the bits into bytes.
 */
package com.garrenia.xuanwheel.utils;

import android.graphics.Bitmap;

public class BitmapParser {

    /**
     * Ray k points up at 360, left at 270, down at 180 and right at 90, taken from 360 down to 1.
     * Each ray holds 24 samples, 8640 in all. On a 200 x 200 bitmap, sideLenth is 99 and the
     * integer part (8+j)*99/32 puts the samples from 24 to 95 pixels out.
     */
    public static byte[] parseBitmap(Bitmap mBitmap) {
        int iw =mBitmap.getWidth()/2;
        int ih =mBitmap.getHeight()/2;
        int sideLenth=  (iw<ih?iw-1:ih-1);

        // 圆环像素采样：360 个角度，每个角度 24 个点

        int pixel_r_bytes[]		=new int [60*24*6];	//掩码
        int pixel_g_bytes[]		=new int [60*24*6];	//掩码
        int pixel_b_bytes[]		=new int [60*24*6];	//掩码
        int pixel_counter		=0;

        if(iw>ih)
            iw=ih;

        int j,k,x,y,p;
        double cos,sin;
        for(k=360;k>0;k--)
        {
            cos=Math.cos(k*Math.PI/180);
            sin=Math.sin(k*Math.PI/180);
            for(j=0;j<24;j++)
            {
                x=(int)(iw+(8+j)*sideLenth/32*sin);
                y=(int)(ih-(8+j)*sideLenth/32*cos);
                p=mBitmap.getPixel(x, y);
                // A channel above 0x7f gives 0 and one at or below it gives 1, so dark channels
                // set the bit.
                if(((p >> 16) & 0x000000ff)>0x7f)
                    pixel_r_bytes[pixel_counter]	=0;
                else
                    pixel_r_bytes[pixel_counter]	=1;

                if(((p >> 8) & 0x000000ff)>0x7f)
                    pixel_g_bytes[pixel_counter]	=0;
                else
                    pixel_g_bytes[pixel_counter]	=1;

                if((p& 0x000000ff)>0x7f)
                    pixel_b_bytes[pixel_counter]	=0;
                else
                    pixel_b_bytes[pixel_counter]	=1;
                pixel_counter++;
            }
        }

        // 3240 bytes: red in 0 to 1079, green in 1080 to 2159, blue in 2160 to 3239.
        byte result[]=new byte[60*24*6/8*3]; //圆环像素数据
        //处理掩码数据到圆环
        for(p=0;p<60*24*6;p+=8)
        {
            // Eight samples in a row form one byte with the first in the lowest bit; when the top
            // bit is set the cast yields a negative byte with the same bits.
            result[p/8] = (byte)(1*pixel_r_bytes[p]+
                    2*pixel_r_bytes[p+1]+
                    4*pixel_r_bytes[p+2]+
                    8*pixel_r_bytes[p+3]+
                    16*pixel_r_bytes[p+4]+
                    32*pixel_r_bytes[p+5]+
                    64*pixel_r_bytes[p+6]+
                    128*pixel_r_bytes[p+7]);
            result[p/8+60*24*6/8] =(byte)(1*pixel_g_bytes[p]+
                    2*pixel_g_bytes[p+1]+
                    4*pixel_g_bytes[p+2]+
                    8*pixel_g_bytes[p+3]+
                    16*pixel_g_bytes[p+4]+
                    32*pixel_g_bytes[p+5]+
                    64*pixel_g_bytes[p+6]+
                    128*pixel_g_bytes[p+7]);
            result[p/8+60*24*6/8*2] =(byte)(1*pixel_b_bytes[p]+
                    2*pixel_b_bytes[p+1]+
                    4*pixel_b_bytes[p+2]+
                    8*pixel_b_bytes[p+3]+
                    16*pixel_b_bytes[p+4]+
                    32*pixel_b_bytes[p+5]+
                    64*pixel_b_bytes[p+6]+
                    128*pixel_b_bytes[p+7]);
        }
        return result;
    }
}
