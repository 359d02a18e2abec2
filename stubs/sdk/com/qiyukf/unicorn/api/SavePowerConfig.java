// Stand-in for the Qiyu SDK's power saving settings.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
