/*
 * One scan step: its label text and whether it has finished.
 */
package com.yk.wifi.measurement.ui.phonecool

data class CSPhoneCpuScanBean(var content:String,var isComplate:Boolean)
