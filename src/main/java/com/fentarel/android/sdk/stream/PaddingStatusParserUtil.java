/*
 * Splits a big-endian byte stream into up to eight consecutive blocks and turns their fields into
 * entries of one Android Bundle. Each block is a 2-byte type, a 2-byte unsigned payload length,
 * the payload and one trailing byte. The public parserData walks the blocks in order, computing
 * each block's start as the sum of the sizes of all earlier blocks, copies each whole block
 * (header included) into its own array and hands it to the private parserData overload, which
 * picks a field parser by type. Every field parser reads fixed offsets from index 4 of that array
 * and writes into the same shared Bundle, so a later block of the same type replaces earlier
 * values. Parsing stops at the first block that does not fit, and entries already written are
 * kept.
 */
package com.fentarel.android.sdk.stream;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Only static methods and constants, with no fields that change, so nothing carries over between
 * calls and each call builds its own Bundle.
 */
public class PaddingStatusParserUtil {

    /**
     * Size of the type field at the start of each block, which is also the offset of the length
     * field inside a header.
     */
    private static final int TYPE_LENGTH = 2;
    /**
     * Header size, type plus length, so 4; this is the same offset 4 at which every field parser
     * starts reading its payload.
     */
    private static final int HAND_LENGTH = TYPE_LENGTH + 2;
    /**
     * Equals 6 and serves only as slack in the length guards, which subtract it from the input
     * length before comparing with the end of the next header.
     */
    private static final int FOOT_LENGTH = HAND_LENGTH + 2;
    private static final int PLACE_LENGTH = 2;
    /**
     * Counted into every block's size so the next header's offset lands correctly: a 42-byte
     * payload gives a 4 + 42 + 1 = 47-byte block.
     */
    private static final int CRC_LENGTH = 1;

    // Each block is laid out as: type (2 bytes), length (2 bytes), payload, CRC (1 byte).
    public static final Bundle parserData(byte[] bytes) {
        // Returns null for null input and for input shorter than 11 bytes; past that point every
        // return hands back a Bundle, possibly empty, filled from at most eight blocks.
        if(null == bytes) {
            return null; 
        }
        
        // Rejects bytes.length <= 10, since 10 - 6 = 4 is not above the 4-byte header, while an
        // 11-byte input passes. A lone block with a short payload, such as a 5-byte block whose
        // length field is 0, is therefore rejected here with null rather than an empty Bundle.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH) {
            return null;
        }
        
        // The getShort calls below use absolute indexes and never move the buffer's position, so
        // one wrapper serves every header read.
        ByteBuffer wrapBuffer = ByteBuffer.wrap(bytes);
        // Big-endian is already the wrap default; setting it keeps the byte order explicit, so
        // bytes 0x00 0x2A read as 42.
        wrapBuffer.order(ByteOrder.BIG_ENDIAN);
        // Shared by every field parser in this call; each adds its keys, and a repeated type
        // overwrites the keys written before.
        final Bundle bundle = new Bundle();
        // Read signed, so a type field of 0x8000 or more becomes a negative int in the dispatcher
        // and matches none of its cases.
        short firstType = wrapBuffer.getShort(0);
        // Masked to unsigned so a length field of 0xFFFF gives 65535 instead of -1; this keeps
        // every block size positive and, with eight blocks of at most 65540 bytes each, keeps the
        // summed offsets well below int overflow.
        int firstVal = wrapBuffer.getShort(TYPE_LENGTH) & 0xFFFF;
                
        // The block array holds header, payload and trailing byte together, which is why every
        // field parser indexes its fields from 4.
        byte[] bytes_firstHalf = new byte[HAND_LENGTH + firstVal + CRC_LENGTH];
        // A first block that claims more bytes than the input holds ends parsing with an empty
        // Bundle, not null.
        if(bytes_firstHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, 0, bytes_firstHalf, 0, bytes_firstHalf.length);
        // Dispatches to the private overload; the short type widens to int with its sign kept.
        parserData(firstType, firstVal, bundle, bytes_firstHalf);
        
        // The second header is read only if the input extends more than 6 bytes past that 4-byte
        // header. Example: first payload 42, so the second block starts at 4 + 42 + 1 = 47; with
        // 57 input bytes, 57 - 6 = 51 is not above 47 + 4 = 51 and parsing stops, while 58 bytes
        // go on.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // The second block starts right after the first block's trailing byte, and its length
        // field sits 2 bytes further on.
        short secondType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH);
        int secondVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
                
        // A length of 0 still gives a 5-byte block; every parser except the two histogram ones
        // then skips it through its minimum-length check.
        byte[] bytes_secondHalf = new byte[HAND_LENGTH + secondVal + CRC_LENGTH];
        // The block may end exactly at the last input byte; one byte past it stops parsing and
        // keeps the first block's entries.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + bytes_secondHalf.length > bytes.length) {
            return bundle;
        }
        // Copies from the second block's start offset, so the parser again sees the header at
        // indexes 0 to 3.
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH, bytes_secondHalf, 0, bytes_secondHalf.length);
        parserData(secondType, secondVal, bundle, bytes_secondHalf);
        
        // Same guard for the third block: each later step adds one more 4 + payload + 1 term to
        // every offset and keeps the 6-byte slack rule.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
        					HAND_LENGTH + secondVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // Example: with payloads 42 and 64, the third block starts at 47 + 69 = 116, and its
        // length field is read at 118.
        short thirdType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
							HAND_LENGTH + secondVal + CRC_LENGTH);
        int thirdVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
			HAND_LENGTH + secondVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        // Sized from the third length field alone; the offsets of the earlier blocks only decide
        // where it is copied from.
        byte[] bytes_thirdHalf = new byte[HAND_LENGTH + thirdVal + CRC_LENGTH];
        // The third block must end at or before the input end; otherwise the first two blocks'
        // entries are returned.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + bytes_thirdHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH, bytes_thirdHalf, 0, bytes_thirdHalf.length);
        // Runs after the first two parsers, so a third block of an already seen type replaces
        // their keys in the Bundle.
        parserData(thirdType, thirdVal, bundle, bytes_thirdHalf);
        
        // Fourth-block guard, whose start offset now sums three block sizes.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // Continuing the example, a third payload of 29 gives a 34-byte block, so the fourth block
        // starts at 116 + 34 = 150.
        short fourthType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
    					HAND_LENGTH + secondVal + CRC_LENGTH + 
    					HAND_LENGTH + thirdVal + CRC_LENGTH);
        int fourthVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
			HAND_LENGTH + secondVal + CRC_LENGTH + 
			HAND_LENGTH + thirdVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        // As for the earlier blocks, the array covers header, payload and trailing byte.
        byte[] bytes_fourthHalf = new byte[HAND_LENGTH + fourthVal + CRC_LENGTH];
        // Stops with the first three blocks' entries if the fourth block runs past the input.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + bytes_fourthHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH, bytes_fourthHalf, 0, bytes_fourthHalf.length);
        // Dispatched exactly like the earlier blocks; the parser sees only this block's bytes.
        parserData(fourthType, fourthVal, bundle, bytes_fourthHalf);
        
        // Fifth-block guard: the header must start more than 10 bytes before the input end, the
        // same rule as before.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // The fifth start offset is the sum of four block sizes, each 5 plus its payload length.
        short fifthType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
    					HAND_LENGTH + secondVal + CRC_LENGTH + 
    					HAND_LENGTH + thirdVal + CRC_LENGTH + 
    					HAND_LENGTH + fourthVal + CRC_LENGTH);
        int fifthVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
			HAND_LENGTH + secondVal + CRC_LENGTH + 
			HAND_LENGTH + thirdVal + CRC_LENGTH + 
			HAND_LENGTH + fourthVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        // With the masked length, the largest possible block here is 4 + 65535 + 1 = 65540 bytes.
        byte[] bytes_fifthHalf = new byte[HAND_LENGTH + fifthVal + CRC_LENGTH];
        // Out-of-range fifth block: the Bundle keeps entries from blocks one to four.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + bytes_fifthHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH, bytes_fifthHalf, 0, bytes_fifthHalf.length);
        // Fifth block dispatched to its field parser.
        parserData(fifthType, fifthVal, bundle, bytes_fifthHalf);
        
        // Sixth-block guard over five summed block sizes.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // Sixth block start: the sum of the first five block sizes.
        short sixthType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
    					HAND_LENGTH + secondVal + CRC_LENGTH + 
    					HAND_LENGTH + thirdVal + CRC_LENGTH + 
    					HAND_LENGTH + fourthVal + CRC_LENGTH + 
    					HAND_LENGTH + fifthVal + CRC_LENGTH);
        int sixthVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
		HAND_LENGTH + secondVal + CRC_LENGTH + 
		HAND_LENGTH + thirdVal + CRC_LENGTH + 
		HAND_LENGTH + fourthVal + CRC_LENGTH + 
		HAND_LENGTH + fifthVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        byte[] bytes_sixthHalf = new byte[HAND_LENGTH + sixthVal + CRC_LENGTH];
        // Stops with five blocks' entries if the sixth does not fit.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + bytes_sixthHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH, bytes_sixthHalf, 0, bytes_sixthHalf.length);
        // Sixth block dispatched to its field parser.
        parserData(sixthType, sixthVal, bundle, bytes_sixthHalf);
        
        // Seventh-block guard over six summed block sizes.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
	        		HAND_LENGTH + secondVal + CRC_LENGTH + 
	        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
	        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
	        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
	        		HAND_LENGTH + sixthVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // Seventh block start: the sum of the first six block sizes.
        short seventhType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
					HAND_LENGTH + secondVal + CRC_LENGTH + 
					HAND_LENGTH + thirdVal + CRC_LENGTH + 
					HAND_LENGTH + fourthVal + CRC_LENGTH + 
					HAND_LENGTH + fifthVal + CRC_LENGTH + 
					HAND_LENGTH + sixthVal + CRC_LENGTH);
        int seventhVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
    		HAND_LENGTH + secondVal + CRC_LENGTH + 
    		HAND_LENGTH + thirdVal + CRC_LENGTH + 
    		HAND_LENGTH + fourthVal + CRC_LENGTH + 
    		HAND_LENGTH + fifthVal + CRC_LENGTH + 
    		HAND_LENGTH + sixthVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        byte[] bytes_seventhHalf = new byte[HAND_LENGTH + seventhVal + CRC_LENGTH];
        // Stops with six blocks' entries if the seventh does not fit.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
        		HAND_LENGTH + sixthVal + CRC_LENGTH + bytes_seventhHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
        		HAND_LENGTH + sixthVal + CRC_LENGTH, bytes_seventhHalf, 0, bytes_seventhHalf.length);
        // Seventh block dispatched to its field parser.
        parserData(seventhType, seventhVal, bundle, bytes_seventhHalf);
        
        // Eighth-block guard over seven summed block sizes; this is the last block the method
        // reads.
        if(bytes.length - FOOT_LENGTH <= HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
        		HAND_LENGTH + sixthVal + CRC_LENGTH + 
        		HAND_LENGTH + seventhVal + CRC_LENGTH + HAND_LENGTH) {
            return bundle;
        }
        
        // Eighth block start: the sum of the first seven block sizes.
        short eighthType = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
					HAND_LENGTH + secondVal + CRC_LENGTH + 
					HAND_LENGTH + thirdVal + CRC_LENGTH + 
					HAND_LENGTH + fourthVal + CRC_LENGTH + 
					HAND_LENGTH + fifthVal + CRC_LENGTH + 
					HAND_LENGTH + sixthVal + CRC_LENGTH + 
					HAND_LENGTH + seventhVal + CRC_LENGTH);
        int eighthVal = wrapBuffer.getShort(HAND_LENGTH + firstVal + CRC_LENGTH + 
			HAND_LENGTH + secondVal + CRC_LENGTH + 
			HAND_LENGTH + thirdVal + CRC_LENGTH + 
			HAND_LENGTH + fourthVal + CRC_LENGTH + 
			HAND_LENGTH + fifthVal + CRC_LENGTH + 
			HAND_LENGTH + sixthVal + CRC_LENGTH + 
			HAND_LENGTH + seventhVal + CRC_LENGTH + TYPE_LENGTH) & 0xFFFF;
        
        byte[] bytes_eighthHalf = new byte[HAND_LENGTH + eighthVal + CRC_LENGTH];
        // Stops with seven blocks' entries if the eighth does not fit.
        if(HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
        		HAND_LENGTH + sixthVal + CRC_LENGTH + 
        		HAND_LENGTH + seventhVal + CRC_LENGTH + bytes_eighthHalf.length > bytes.length) {
            return bundle;
        }
        arraycopy(bytes, HAND_LENGTH + firstVal + CRC_LENGTH + 
        		HAND_LENGTH + secondVal + CRC_LENGTH + 
        		HAND_LENGTH + thirdVal + CRC_LENGTH + 
        		HAND_LENGTH + fourthVal + CRC_LENGTH + 
        		HAND_LENGTH + fifthVal + CRC_LENGTH + 
        		HAND_LENGTH + sixthVal + CRC_LENGTH + 
        		HAND_LENGTH + seventhVal + CRC_LENGTH, bytes_eighthHalf, 0, bytes_eighthHalf.length);
        // Eighth and last dispatch; there is no guard after it.
        parserData(eighthType, eighthVal, bundle, bytes_eighthHalf);
        
        // Bytes after the eighth block are never read, so a ninth block adds nothing even when it
        // fits.
        return bundle;
    }
    
    /**
     * Selects a field parser by exact type value, and each parser returns the same Bundle it was
     * given. Types outside the ten listed values, negative ones included, leave the Bundle
     * unchanged.
     */
    private static final Bundle parserData(final int type, final int val, final Bundle bundle, final byte[]bytes_Half) {
        
        // The checks test distinct values, so their order does not change which parser runs.
        if(0x01==type) {
            return parserCameraData(val, bundle, bytes_Half);
        }
        
        if(0x02==type) {
            return parserHistogramData(val, bundle, bytes_Half);
        }
        
        if(0x00==type) {
            return parserInfraredData(val, bundle, bytes_Half);
        }
        
        if(0x03==type) {
            return parserCameraSettingsData(val, bundle, bytes_Half);
        }
        
        if(0x04==type) {
            return parserFocusAndIrisData(val, bundle, bytes_Half);
        }
        
        if(0x05==type) {
            return parserCameraExtendsData(val, bundle, bytes_Half);
        }
        
        // 0x200 fits in a signed short, so a type field of bytes 0x02 0x00 reaches this case.
        if(0x200==type) {
            return parserCVData(val, bundle, bytes_Half);
        }
        
        if(0x06==type) {
            return parserThermalData(val, bundle, bytes_Half);
        }
        
        if(0x07==type) {
            return parserHistogramRGBData(val, bundle, bytes_Half);
        }
        
        if(0x08==type) {
            return parserCameraKeepData(val, bundle, bytes_Half);
        }
        
        // Unknown types fall through to here, leaving earlier entries untouched.
        return bundle;
    }
    
    /**
     * Needs at least 13 bytes, covering two 4-byte counters at 4 and 8 and one byte at 12; a
     * shorter block adds nothing, not even the enable flag.
     */
    private static final Bundle parserCameraKeepData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 13) {
            return bundle;
        }
        bundle.putBoolean("cameraKeepDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);
        
        // Masking into a long reads the 32 bits unsigned, so 0xFFFFFFFF gives 4294967295 instead
        // of -1.
        long photoAmountLeft = buffer_wrap.getInt(4) & 0xFFFFFFFFL;
        long recordTimeLeft = buffer_wrap.getInt(8) & 0xFFFFFFFFL;
        // Masked, so 0x80 is stored as 128 rather than -128.
        int fileFormatOnRecord = buffer_wrap.get(12) & 0xff;

        bundle.putLong("camera_data_photo_amount_left", photoAmountLeft);
        bundle.putLong("camera_data_record_time_left", recordTimeLeft);
        bundle.putInt("camera_data_file_format_on_record", fileFormatOnRecord);
        
        return bundle;
    }
    
    /**
     * Sets its flag with no length check. It takes three 64-byte arrays at 4, 68 and 132, so a
     * block with all three channels is at least 196 bytes.
     */
    private static final Bundle parserHistogramRGBData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        bundle.putBoolean("histogram_rgb_data_enable", true);
        
        byte[] arraysRGB_r = new byte[64];
        // A copy that runs past the block throws inside arraycopy and is swallowed;
        // System.arraycopy checks bounds before copying, so that channel keeps an all-zero array.
        // Example: payload 128 gives a 133-byte block, R (4..67) and G (68..131) copy, and B would
        // need up to 195, so it stays zero.
        arraycopy(bytes_Half, 4, arraysRGB_r, 0, arraysRGB_r.length);
        
        byte[] arraysRGB_g = new byte[64];
        arraycopy(bytes_Half, 68, arraysRGB_g, 0, arraysRGB_g.length);
        
        byte[] arraysRGB_b = new byte[64];
        arraycopy(bytes_Half, 132, arraysRGB_b, 0, arraysRGB_b.length);
        
        // All three keys are written whether or not their copies succeeded.
        bundle.putByteArray("histogram_graphics_rgb_r", arraysRGB_r);
        bundle.putByteArray("histogram_graphics_rgb_g", arraysRGB_g);
        bundle.putByteArray("histogram_graphics_rgb_b", arraysRGB_b);
        
        return bundle;
    }
    
    /**
     * Needs 46 bytes: 21 two-byte fields from 4 through 45, each a temperature followed by its x
     * and y coordinates.
     */
    private static final Bundle parserThermalData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 46) {
            return bundle;
        }
        bundle.putBoolean("thermalDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);
        
        // Temperatures are read signed, so 0xFFF6 becomes -10, while the coordinates are masked to
        // the range 0 to 65535.
        short overallCentralTemperature = buffer_wrap.getShort(4);
        int overallCentralTemperature_x_coordinate = buffer_wrap.getShort(6) & 0xFFFF;
        int overallCentralTemperature_y_coordinate = buffer_wrap.getShort(8) & 0xFFFF;
        short overallMaxTemperature = buffer_wrap.getShort(10);
        int overallMaxTemperature_x_coordinate = buffer_wrap.getShort(12) & 0xFFFF;
        int overallMaxTemperature_y_coordinate = buffer_wrap.getShort(14) & 0xFFFF;
        short overallMinTemperature = buffer_wrap.getShort(16);
        int overallMinTemperature_x_coordinate = buffer_wrap.getShort(18) & 0xFFFF;
        int overallMinTemperature_y_coordinate = buffer_wrap.getShort(20) & 0xFFFF;
        short selectedAreaCentralTemperature = buffer_wrap.getShort(22);
        int selectedAreaCentralTemperature_x_coordinate = buffer_wrap.getShort(24) & 0xFFFF;
        int selectedAreaCentralTemperature_y_coordinate = buffer_wrap.getShort(26) & 0xFFFF;
        short selectedAreaMaxTemperature = buffer_wrap.getShort(28);
        int selectedAreaMaxTemperature_x_coordinate = buffer_wrap.getShort(30) & 0xFFFF;
        int selectedAreaMaxTemperature_y_coordinate = buffer_wrap.getShort(32) & 0xFFFF;
        short selectedAreaMinTemperature = buffer_wrap.getShort(34);
        int selectedAreaMinTemperature_x_coordinate = buffer_wrap.getShort(36) & 0xFFFF;
        int selectedAreaMinTemperature_y_coordinate = buffer_wrap.getShort(38) & 0xFFFF;
        short selectedPointTemperature = buffer_wrap.getShort(40);
        int selectedPoint_x_coordinate = buffer_wrap.getShort(42) & 0xFFFF;
        int selectedPoint_y_coordinate = buffer_wrap.getShort(44) & 0xFFFF;

        // putInt widens the signed short, keeping negative readings negative.
        bundle.putInt("thermal_overall_central_temperature", overallCentralTemperature);
        bundle.putInt("thermal_overall_central_temperature_x_coordinate", overallCentralTemperature_x_coordinate);
        bundle.putInt("thermal_overall_central_temperature_y_coordinate", overallCentralTemperature_y_coordinate);
        bundle.putInt("thermal_overall_max_temperature", overallMaxTemperature);
        bundle.putInt("thermal_overall_max_temperature_x_coordinate", overallMaxTemperature_x_coordinate);
        bundle.putInt("thermal_overall_max_temperature_y_coordinate", overallMaxTemperature_y_coordinate);
        bundle.putInt("thermal_overall_min_temperature", overallMinTemperature);
        bundle.putInt("thermal_overall_min_temperature_x_coordinate", overallMinTemperature_x_coordinate);
        bundle.putInt("thermal_overall_min_temperature_y_coordinate", overallMinTemperature_y_coordinate);
        bundle.putInt("thermal_selected_area_central_temperature", selectedAreaCentralTemperature);
        bundle.putInt("thermal_selected_area_central_temperature_x_coordinate", selectedAreaCentralTemperature_x_coordinate);
        bundle.putInt("thermal_selected_area_central_temperature_y_coordinate", selectedAreaCentralTemperature_y_coordinate);
        bundle.putInt("thermal_selected_area_max_temperature", selectedAreaMaxTemperature);
        bundle.putInt("thermal_selected_area_max_temperature_x_coordinate", selectedAreaMaxTemperature_x_coordinate);
        bundle.putInt("thermal_selected_area_max_temperature_y_coordinate", selectedAreaMaxTemperature_y_coordinate);
        bundle.putInt("thermal_selected_area_min_temperature", selectedAreaMinTemperature);
        bundle.putInt("thermal_selected_area_min_temperature_x_coordinate", selectedAreaMinTemperature_x_coordinate);
        bundle.putInt("thermal_selected_area_min_temperature_y_coordinate", selectedAreaMinTemperature_y_coordinate);
        bundle.putInt("thermal_selected_point_temperature", selectedPointTemperature);
        bundle.putInt("thermal_selected_point_x_coordinate", selectedPoint_x_coordinate);
        bundle.putInt("thermal_selected_point_y_coordinate", selectedPoint_y_coordinate);
        
        return bundle;
    }
    
    /**
     * Needs 42 bytes, the last field being the single byte at 41. Several shorts sit at odd
     * offsets (33, 35, 37, 39), which absolute ByteBuffer reads accept.
     */
    private static final Bundle parserCameraData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 42) {
            return bundle;
        }
        bundle.putBoolean("cameraDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);
        
        // These 4-byte fields are read signed without masking, so a value with the top bit set
        // comes out negative.
        int totalCapacity = buffer_wrap.getInt(4);
        int freeCapacity = buffer_wrap.getInt(8);
        int recordTime = buffer_wrap.getInt(12);
        // Single bytes taken straight from the array are signed, and putInt then stores 0xFF as
        // -1.
        byte recordStatus = bytes_Half[16];
        byte cameraMode = bytes_Half[17];
        short shutterNumerator = buffer_wrap.getShort(18);
        short shutterDemominator = buffer_wrap.getShort(20);
        int isoValue = buffer_wrap.getInt(22);
        short rgbR = buffer_wrap.getShort(26);
        short rgbG = buffer_wrap.getShort(28);
        short rgbB = buffer_wrap.getShort(30);
        byte captureTimelapse = bytes_Half[32];
        short coordinateX = buffer_wrap.getShort(33);
        short coordinateY = buffer_wrap.getShort(35);
        short areaWidth = buffer_wrap.getShort(37);
        short areaHeight = buffer_wrap.getShort(39);
        byte cameraScene = bytes_Half[41];
        
        // The capacity is shifted right by 10 (arithmetic, so the sign is kept), then divided by
        // 1024 as a float: 2097152 >> 10 = 2048, and 2048 / 1024 = 2.0. The low 10 bits are
        // dropped first, so 2097663 also gives 2.0.
        bundle.putFloat("totalCapacity", ((float)(totalCapacity>>10))/1024);
        bundle.putFloat("freeCapacity", ((float)(freeCapacity>>10))/1024);
        // The signed int widens to long, so a negative record time stays negative rather than
        // becoming an unsigned value.
        bundle.putLong("recordTime", recordTime);
        bundle.putInt("recordStatus", recordStatus);
        bundle.putInt("cameraMode", cameraMode);
        bundle.putInt("shutterNumerator", shutterNumerator);
        bundle.putInt("shutterDemominator", shutterDemominator);
        bundle.putInt("isoValue", isoValue);
        bundle.putInt("rgbR", rgbR);
        bundle.putInt("rgbG", rgbG);
        bundle.putInt("rgbB", rgbB);
        bundle.putInt("captureTimelapse", captureTimelapse);
        bundle.putInt("coordinateX", coordinateX);
        bundle.putInt("coordinateY", coordinateY);
        bundle.putInt("areaWidth", areaWidth);
        bundle.putInt("areaHeight", areaHeight);
        bundle.putInt("cameraScene", cameraScene);
        
        return bundle;
    }
    
    /**
     * Needs 33 bytes, ending with the single byte at 32.
     */
    private static final Bundle parserCameraSettingsData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 33) {
            return bundle;
        }
        bundle.putBoolean("cameraSettingsDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);

        // Byte and short fields are masked to unsigned, so 0xFF reads as 255 and 0xFFFF as 65535.
        int wbMode = buffer_wrap.get(4) & 0xff;
        int aeMode = buffer_wrap.get(5) & 0xff;
        int meteringMode = buffer_wrap.get(6) & 0xff;
        int photoWidth = buffer_wrap.getShort(7) & 0xffff;
        int photoHeight = buffer_wrap.getShort(9) & 0xffff;
        int photoFormat = buffer_wrap.get(11) & 0xff;
        int photoMode = buffer_wrap.get(12) & 0xff;
        int photoAmount = buffer_wrap.getShort(13) & 0xffff;
        // evStep alone is left signed, so 0xFF is stored as -1 while the neighbouring byte fields
        // give 255.
        byte evStep = buffer_wrap.get(15);
        // The 4-byte fields at 16 and 20 are read unsigned into longs and stored with putLong.
        long intervalTimes = buffer_wrap.getInt(16) & 0xFFFFFFFFL;
        long photoTime = buffer_wrap.getInt(20) & 0xFFFFFFFFL;
        int dataLayers = buffer_wrap.get(24) & 0xff;
        int gimbalPitch = buffer_wrap.get(25) & 0xff;
        int gimbalYaw = buffer_wrap.get(26) & 0xff;
        int currentNumsOfPanorama = buffer_wrap.get(27) & 0xff;
        int totalNumsOfPanorama = buffer_wrap.get(28) & 0xff;
        int hasTakenNumsOfPanorama = buffer_wrap.get(29) & 0xff;
        int takenActionOfPanorama = buffer_wrap.get(30) & 0xff;
        int takenActionOfContinuousShooting = buffer_wrap.get(31) & 0xff;
        int audioSwitchState = buffer_wrap.get(32) & 0xff;
        
        bundle.putInt("wbMode", wbMode);
        bundle.putInt("aeMode", aeMode);
        bundle.putInt("meteingMode", meteringMode);
        bundle.putInt("photoWidth", photoWidth);
        bundle.putInt("photoHeight", photoHeight);
        bundle.putInt("photoFormat", photoFormat);
        bundle.putInt("photoMode", photoMode);
        bundle.putInt("photoAmount", photoAmount);
        bundle.putInt("evStep", evStep);
        bundle.putLong("interval_times", intervalTimes);
        bundle.putLong("photoTime", photoTime);
        bundle.putInt("dataLayers", dataLayers);
        bundle.putInt("gimbalPitch", gimbalPitch);
        bundle.putInt("gimbalYaw", gimbalYaw);
        bundle.putInt("currentNumsOfPanorama", currentNumsOfPanorama);
        bundle.putInt("totalNumsOfPanorama", totalNumsOfPanorama);
        bundle.putInt("hasTakenNumsOfPanorama", hasTakenNumsOfPanorama);
        bundle.putInt("takenActionOfPanorama", takenActionOfPanorama);
        bundle.putInt("takenActionOfContinuousShooting", takenActionOfContinuousShooting);
        bundle.putInt("audioSwitchState", audioSwitchState);
        
        return bundle;
    }
    
    /**
     * Sets its flag without checking the length. The 64 bytes after the header need a block of at
     * least 68 bytes, a payload of 64; with fewer, the swallowed copy failure leaves the stored
     * array all zeros.
     */
    private static final Bundle parserHistogramData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        bundle.putBoolean("histogramDataEnable", true);
        
        byte[] arrays = new byte[64];
        arraycopy(bytes_Half, 4, arrays, 0, arrays.length);
        
        bundle.putByteArray("histogramGraphicsData", arrays);
        
        return bundle;
    }
    
    /**
     * Needs 44 bytes: ten signed 4-byte values at offsets 4, 8, and so on up to 40.
     */
    private static final Bundle parserInfraredData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 44) {
            return bundle;
        }
        bundle.putBoolean("infraredDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);
        
        // Read signed, so 0xFFFFFFFF gives -1.
        int overallCenterTemperature = buffer_wrap.getInt(4);
        int overallMaxTemperature = buffer_wrap.getInt(8);
        int overallMinTemperature = buffer_wrap.getInt(12);
        int overallAverageTemperature = buffer_wrap.getInt(16);
        int localCenterTemperature = buffer_wrap.getInt(20);
        int localMaxTemperature = buffer_wrap.getInt(24);
        int localMinTemperature = buffer_wrap.getInt(28);
        int localAverageTemperature = buffer_wrap.getInt(32);
        int lockedMaxTemperature = buffer_wrap.getInt(36);
        int lockedMinTemperature = buffer_wrap.getInt(40);
        
        bundle.putInt("overallCenterTemperature", overallCenterTemperature);
        bundle.putInt("overallMaxTemperature", overallMaxTemperature);
        bundle.putInt("overallMinTemperature", overallMinTemperature);
        bundle.putInt("overallAverageTemperature", overallAverageTemperature);
        bundle.putInt("localCenterTemperature", localCenterTemperature);
        bundle.putInt("localMaxTemperature", localMaxTemperature);
        bundle.putInt("localMinTemperature", localMinTemperature);
        bundle.putInt("localAverageTemperature", localAverageTemperature);
        bundle.putInt("lockedMaxTemperature", lockedMaxTemperature);
        bundle.putInt("lockedMinTemperature", lockedMinTemperature);
        
        return bundle;
    }
    
    /**
     * Needs 6 bytes: two single-byte states at 4 and 5, both masked to 0 to 255.
     */
    private static final Bundle parserFocusAndIrisData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 6) {
            return bundle;
        }
        bundle.putBoolean("focusAndIrisDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);
        
        int autoFocusState = bytes_Half[4] & 0xff;
        int irisState = bytes_Half[5] & 0xff;

        bundle.putInt("autoFocusState", autoFocusState);
        bundle.putInt("irisState", irisState);
        
        return bundle;
    }
    
    /**
     * Needs 24 bytes; the fields mix single bytes and 2-byte values, with shorts at the odd
     * offsets 5 and 7 and the even offsets 10 and 12.
     */
    private static final Bundle parserCameraExtendsData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 24) {
            return bundle;
        }
        bundle.putBoolean("cameraExtendsDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);      

        int iqValue = bytes_Half[4] & 0xff;
        int videoWidth = buffer_wrap.getShort(5) & 0xffff;
        int videoHeight = buffer_wrap.getShort(7) & 0xffff;
        int videoFps = bytes_Half[9] & 0xff;
        int rtspResW = buffer_wrap.getShort(10) & 0xffff;
        int rtspResH = buffer_wrap.getShort(12) & 0xffff;
        int rtspFps = bytes_Half[14] & 0xff;
        int photoQuality = bytes_Half[15] & 0xff;
        int flickerMode = bytes_Half[16] & 0xff;
        int manualWb = bytes_Half[17] & 0xff;
        int encodeMode = bytes_Half[18] & 0xff;
        int systemMode = bytes_Half[19] & 0xff;
        int photoRatio = bytes_Half[20] & 0xff;
        // The board temperature alone is kept signed, so 0xF6 is stored as -10, while the other
        // bytes are masked to 0 to 255.
        byte boardTemperature = bytes_Half[21];
        int slaveReqBindFlag = bytes_Half[22] & 0xff;
        int imageFlipAngle = bytes_Half[23] & 0xff;
        
        bundle.putInt("iqValue", iqValue);
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        bundle.putInt("videoFps", videoFps);
        bundle.putInt("video_data_rtsp_res_w", rtspResW);
        bundle.putInt("video_data_rtsp_res_h", rtspResH);
        bundle.putInt("video_data_rtsp_fps", rtspFps);
        bundle.putInt("photoQuality", photoQuality);
        bundle.putInt("flickerMode", flickerMode);
        bundle.putInt("video_data_manual_wb", manualWb);
        bundle.putInt("video_data_encode_mode", encodeMode);
        bundle.putInt("video_data_system_mode", systemMode);
        bundle.putInt("video_data_photo_ratio", photoRatio);
        bundle.putInt("video_data_board_temperature", boardTemperature);
        bundle.putInt("video_data_slave_req_bind_flag", slaveReqBindFlag);
        bundle.putInt("video_data_image_flip_angle", imageFlipAngle);

        return bundle;
    }
    
    /**
     * Needs 82 bytes, the last field being the short at 80. Shorts are masked to 0 to 65535, and
     * the 4-byte counters at 20 and at 26 through 46 are read unsigned into longs.
     */
    private static final Bundle parserCVData(final int val, final Bundle bundle, final byte[]bytes_Half) {
        if(bytes_Half.length < 82) {
            return bundle;
        }
        bundle.putBoolean("cvDataEnable", true);
        
        ByteBuffer buffer_wrap = ByteBuffer.wrap(bytes_Half);   
        buffer_wrap.order(ByteOrder.BIG_ENDIAN);    

        int cvX = buffer_wrap.getShort(4) & 0xFFFF;
        int cvY = buffer_wrap.getShort(6) & 0xFFFF;
        int cvWidth = buffer_wrap.getShort(8) & 0xFFFF;
        int cvHeight = buffer_wrap.getShort(10) & 0xFFFF;
        int cvTrack = buffer_wrap.getShort(12) & 0xFFFF;
        int cvLearn = buffer_wrap.getShort(14) & 0xFFFF;
        int cvTracked = buffer_wrap.getShort(16) & 0xFFFF;
        int cvDetected = buffer_wrap.getShort(18) & 0xFFFF;
        long cvLostNum = buffer_wrap.getInt(20) & 0xFFFFFFFFL;
        int cvOtStop = buffer_wrap.getShort(24) & 0xFFFF;
        long modelVar = buffer_wrap.getInt(26) & 0xFFFFFFFFL;
        long realVar = buffer_wrap.getInt(30) & 0xFFFFFFFFL;
        long candidateBoxNum = buffer_wrap.getInt(34) & 0xFFFFFFFFL;
        long detectPassVarNum = buffer_wrap.getInt(38) & 0xFFFFFFFFL;
        long detectPassFernsNum = buffer_wrap.getInt(42) & 0xFFFFFFFFL;
        long detectPassNnNum = buffer_wrap.getInt(46) & 0xFFFFFFFFL;
        int positiveSampleNum = buffer_wrap.getShort(50) & 0xFFFF;
        int negativeSampleNum = buffer_wrap.getShort(52) & 0xFFFF;
        int modelWScale = buffer_wrap.getShort(54) & 0xFFFF;
        int modelHScale = buffer_wrap.getShort(56) & 0xFFFF;
        int realWScale = buffer_wrap.getShort(58) & 0xFFFF;
        int realHScale = buffer_wrap.getShort(60) & 0xFFFF;
        int omwIwRatioValid = buffer_wrap.getShort(62) & 0xFFFF;
        int omhIhRatioValid = buffer_wrap.getShort(64) & 0xFFFF;
        int omRatioValid = buffer_wrap.getShort(66) & 0xFFFF;
        int otValidRangeFar = buffer_wrap.getShort(68) & 0xFFFF;
        int otValidRangeNear = buffer_wrap.getShort(70) & 0xFFFF;
        int invalidRealRangeFarCount = buffer_wrap.getShort(72) & 0xFFFF;
        int invalidRealRangeNearCount = buffer_wrap.getShort(74) & 0xFFFF;
        int runTimePerFrame = buffer_wrap.getShort(76) & 0xFFFF;
        int distanceCameraToImageCenter = buffer_wrap.getShort(78) & 0xFFFF;
        // Masked like the other shorts, so 0xFFFF is stored as 65535, not -1.
        int realPitchAngle = buffer_wrap.getShort(80) & 0xFFFF;

        // Keys use two prefixes, cv_data_ and data_, so code reading the Bundle must use these
        // exact strings.
        bundle.putInt("cv_data_x", cvX);
        bundle.putInt("cv_data_y", cvY);
        bundle.putInt("cv_data_width", cvWidth);
        bundle.putInt("cv_data_height", cvHeight);
        bundle.putInt("cv_data_track", cvTrack);
        bundle.putInt("cv_data_learn", cvLearn);
        bundle.putInt("cv_data_tracked", cvTracked);
        bundle.putInt("cv_data_detected", cvDetected);
        bundle.putLong("cv_data_lost_num", cvLostNum);
        bundle.putInt("cv_data_ot_stop", cvOtStop);
        bundle.putLong("cv_data_model_var", modelVar);
        bundle.putLong("cv_data_real_var", realVar);
        bundle.putLong("cv_data_candidate_box_num", candidateBoxNum);
        bundle.putLong("cv_data_detect_pass_var_num", detectPassVarNum);
        bundle.putLong("cv_data_detect_pass_ferns_num", detectPassFernsNum);
        bundle.putLong("cv_data_detect_pass_nn_num", detectPassNnNum);
        bundle.putInt("cv_data_positive_sample_num", positiveSampleNum);
        bundle.putInt("cv_data_negative_sample_num", negativeSampleNum);
        bundle.putInt("cv_data_model_w_scale", modelWScale);
        bundle.putInt("data_model_h_scale", modelHScale);
        bundle.putInt("data_real_w_scale", realWScale);
        bundle.putInt("data_real_h_scale", realHScale);
        bundle.putInt("data_omwIw_ratio_valid", omwIwRatioValid);
        bundle.putInt("data_omhIh_ratio_valid", omhIhRatioValid);
        bundle.putInt("data_om_ratio_valid", omRatioValid);
        bundle.putInt("data_ot_valid_range_far", otValidRangeFar);
        bundle.putInt("data_ot_valid_range_near", otValidRangeNear);
        bundle.putInt("data_invalid_real_range_far_count", invalidRealRangeFarCount);
        bundle.putInt("data_invalid_real_range_near_count", invalidRealRangeNearCount);
        bundle.putInt("data_run_time_per_frame", runTimePerFrame);
        bundle.putInt("data_distance_camera_to_image_center", distanceCameraToImageCenter);
        bundle.putInt("data_real_pitch_angle", realPitchAngle);

        return bundle;
    }
    
    /**
     * Wraps System.arraycopy and discards any exception, so an out-of-range copy leaves dest
     * unchanged and the caller carries on. A failed copy shows only as untouched contents of dest.
     */
    private static void arraycopy(Object src,  int srcPos, Object dest, int destPos, int length) {
        try {
            // A null src or dest throws a NullPointerException here, which the catch below also
            // swallows.
            System.arraycopy(src, srcPos, dest, destPos, length);
        } catch (Exception e) {
        }
    }
}
