package com.bin.david.smarttable.utils;

/**
 * 暂时记录主要注意点，
 * 1.注清楚行和列，前面是行（从0）开始计数，后面是列 e.g 表格与数组使用上面刚好与java相反
 * 2.添加行后，原来的行的渲染会消失
 * 3.切记是否要进行深度clone
 * 4.记录主要样式方便后面设置样式时能够快速定位
 */

/**
 * 理论上所有操作适用于xls和xlsl
 */
public class FeelTheBase {

}
