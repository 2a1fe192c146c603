package com.nornetia.machine.games.prizeclaw.us.bitmap;

/** Bitmap helper the splash and details screens create; they call nothing on it yet. */
public class MyBitmapUtils {
}
