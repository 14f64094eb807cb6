/*
 * Builds encoded records of randomly chosen field values for simulated list updates and writes
 * them to a byte sink. The public entry points work out a time stamp and an object id.
 * writeRandomValuesCore then resets the shared AttributeBuilder and writes the built-in fields, a
 * first batch of random fields, an optional changed-value field and a second batch, and finally
 * passes the builder's used bytes to the sink. Field ids come from the registry's list definitions
 * or from a lazily cached list of primitive fields. getRandomValueForField makes each value and
 * writeFieldValue encodes it according to the field's type code, with struct and map values built
 * in their own builders and embedded as blobs. All methods share one static Random and the static
 * primitive field cache.
 */
package com.garlatec.simulation.commands;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.dataserver.datadefinitions.DefinitionNotFoundException;
import com.garlatec.dataserver.datadefinitions.FieldDefinition;
import com.garlatec.dataserver.datadefinitions.FieldTypeUtil;
import com.garlatec.dataserver.datadefinitions.MapDefinition;
import com.garlatec.dataserver.datadefinitions.PrimitiveFieldDefinition;
import com.garlatec.dataserver.datadefinitions.StructDefinition;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.net.FieldAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RandomFieldWriter
{
    /**
     * One generator, seeded from the clock when the class loads, is shared by every method here,
     * so the generated sequences differ between runs and cannot be reproduced.
     */
    private static Random random = new Random(System.currentTimeMillis());
    /**
     * Lazy cache filled by loadPrimitiveFields on the first randomPrimitiveFieldId call; null
     * means it has not been loaded yet.
     */
    private static List<FieldDefinition> primitiveFields = null;

    /**
     * Load the primitive fields into a list
     */
    private static void loadPrimitiveFields()
    {
        // When ControlFlags.breakLoops is nonzero, every loop in this class stops after its first
        // pass. Here that means only the first registry field is examined, so the cache may end up
        // empty.
        int breakLoops = ControlFlags.breakLoops;
        List<FieldDefinition> allFields =
            DataDefinitionRegistry.getInstance().getAllFields();

        // The list is replaced rather than appended to, so a second load starts from scratch.
        primitiveFields = new ArrayList<FieldDefinition>();

        for (FieldDefinition field : allFields)
        {
            // Only PrimitiveFieldDefinition instances are kept; every other kind of definition is
            // skipped.
            if (field instanceof PrimitiveFieldDefinition)
            {
                primitiveFields.add(field);
            }
            if (breakLoops != 0)
            {
                break;
            }
        }
    }

    /**
     * Write a bunch of random values
     */
    public static void writeRandomValues(
        SimulationItem si,
        AttributeBuilder abb,
        ByteSink sb,
        int listId,
        int nValues)
            throws Exception
    {
        try
        {
            // Passes includeChangedValueField as false, so no changed-value field is written, but
            // the id 0 still goes into the exclusion arrays that the core builds.
            writeRandomValuesWithContext(
                si,
                abb,
                sb,
                listId,
                nValues,
                false,
                0,
                false,
                null);
        }
        catch (Exception abhb)
        {
            throw abhb;
        }
    }

    /**
     * Skips the SimulationItem lookup and uses the caller's time stamp directly. It always
     * includes changed-value field 4 and writes the value of changeAddress's address as that
     * field's value instead of a random one, so that value's class must match what writeFieldValue
     * casts to for field 4's type. A null changeAddress throws before the core runs, so nothing is
     * written.
     */
    public static void writeRandomValuesTimed(
        AttributeBuilder abb,
        ByteSink sb,
        int listId,
        int nValues,
        long timeStamp,
        FieldAddress changeAddress)
            throws Exception
    {
        try
        {
            writeRandomValuesCore(
                abb,
                sb,
                listId,
                randomLong(),
                timeStamp,
                nValues,
                true,
                4,
                true,
                changeAddress.getAddress().getValue());
        }
        catch (Exception abhb)
        {
            throw abhb;
        }
    }

    /**
     * The time stamp is the simulation's current time when a SimulationItem is given and the wall
     * clock otherwise; a fresh object id from randomLong lets the built-in fields be written.
     */
    public static void writeRandomValuesWithContext(
        SimulationItem si,
        AttributeBuilder abb,
        ByteSink sb,
        int listId,
        int nValues,
        boolean includeChangedValueField,
        int changedValueFieldId,
        boolean useGivenChangedValue,
        Object cv)
            throws Exception
    {
        try
        {
            long timeStamp;
            if (si == null)
            {
                timeStamp = System.currentTimeMillis();
            }
            else
            {
                timeStamp = si.getSimulation().getCurrentTime();
            }

            writeRandomValuesCore(
                abb,
                sb,
                listId,
                randomLong(),
                timeStamp,
                nValues,
                includeChangedValueField,
                changedValueFieldId,
                useGivenChangedValue,
                cv);
        }
        catch (Exception abhb)
        {
            throw abhb;
        }
    }

    /**
     * A value of -1 for either objectId or timeStamp turns off the built-in fields. The record is
     * split at modifyIndex, drawn from 0 to nValues-1. For nValues 5 and modifyIndex 2, the first
     * pass writes up to 1 random field, then the changed-value field, then up to 3 more. nValues
     * must be positive, or Random.nextInt throws IllegalArgumentException.
     */
    public static void writeRandomValuesCore(
        AttributeBuilder abb,
        ByteSink sb,
        int listId,
        long objectId,
        long timeStamp,
        int nValues,
        boolean includeChangedValueField,
        int changedValueFieldId,
        boolean useGivenChangedValue,
        Object cv)
            throws Exception
    {
        int breakLoops = ControlFlags.breakLoops;
        int timeStampFieldId = FieldTypeUtil.getTimeStampFieldId(listId);

        boolean writeBuiltIns = false;
        try
        {
            writeBuiltIns = (objectId != -1)
                && (timeStamp != -1);
        }
        catch (Exception abhb)
        {
            throw abhb;
        }

        // The builder is reused across calls, so it must be reset first, or bytes from the
        // previous record would be written to the sink again.
        abb.reset();
        int modifyIndex = random.nextInt(nValues);

        try
        {
            if (writeBuiltIns)
            {
                // Built-ins go first: the list's time stamp field, then field id 2 holding the
                // object id. Both ids, plus the changed-value id, are excluded from the random
                // pass, so that pass cannot write them again.
                writeFieldValue(
                    abb, timeStampFieldId, new Long(timeStamp));
                writeFieldValue(abb, 2, new Long(objectId));
                // When modifyIndex is 0 this count is -1 and the loop writes nothing, so all
                // random fields land in the second pass.
                writeRandomFieldValues(
                    abb,
                    listId,
                    modifyIndex - 1,
                    true, new int[]
                    {
                        timeStampFieldId,
                        2,
                        changedValueFieldId
                    });
            }
            else
            {
                // Without built-ins, exclusion is applied only when a changed-value field follows;
                // this keeps that field from also being drawn here.
                writeRandomFieldValues(
                    abb, listId, modifyIndex - 1,
                    includeChangedValueField, new int[]
                    {
                        changedValueFieldId
                    });
            }
        }
        catch (Exception abhb)
        {
            throw abhb;
        }

        if (includeChangedValueField)
        {
            Object randomValue = null;
            try
            {
                if (useGivenChangedValue)
                {
                    // The caller's value is written unchanged, whether or not it differs from the
                    // field's current value.
                    writeFieldValue(
                        abb,
                        changedValueFieldId,
                        cv);
                }
                else
                {
                    // A random changed value is redrawn until it differs from cv, so the written
                    // field really changes. Byte arrays need Arrays.equals because equals on
                    // arrays compares identity. If cv is null, neither test matches and the first
                    // draw is kept. With breakLoops set, at most one redraw is made, so the value
                    // may still equal cv.
                    randomValue =
                        getRandomValueForField(changedValueFieldId);
                    if (randomValue instanceof byte[])
                    {
                        while (Arrays.equals(
                            (byte[])randomValue, (byte[])cv))
                        {

                            randomValue = getRandomValueForField(
                                changedValueFieldId);
                            if (breakLoops != 0)
                            {
                                break;
                            }
                        }

                    }
                    else
                    {

                        while (randomValue.equals(cv))
                        {

                            randomValue = getRandomValueForField(
                                changedValueFieldId);
                            if (breakLoops != 0)
                            {
                                break;
                            }
                        }
                    }

                    writeFieldValue(
                        abb,
                        changedValueFieldId,
                        randomValue);
                }
            }
            catch (Exception abhb)
            {
                throw abhb;
            }
        }

        // Write the remaining values...
        writeRandomFieldValues(
            abb, listId,
            nValues - modifyIndex, true, new int[]
            {
                timeStampFieldId,
                2,
                changedValueFieldId
            });
        // Only the used part of the builder's buffer, getLength bytes from offset 0, is written to
        // the sink.
        sb.write(
            abb.getBuffer(), 0, abb.getLength());
    }

    /**
     * Writes up to nValues random fields of the list, and never any id in subscribedFieldIds
     * because that array seeds the exclusion list. No time stamp or object id is added.
     */
    public static void writeRandomFieldSet(
        AttributeBuilder abb,
        ByteSink sb,
        int listId,
        int nValues,
        int[] subscribedFieldIds)
            throws Exception
    {
        abb.reset();
        writeRandomFieldValues(
            abb, listId, nValues,
            true, subscribedFieldIds);
        sb.write(
            abb.getBuffer(), 0, abb.getLength());
    }

    /**
     * Draws nValues field ids from the list and writes a random value for each. With
     * respectSubscription, the given ids and every id already written in this call are excluded,
     * so no field appears twice in one pass. A zero or negative nValues writes nothing.
     */
    private static void writeRandomFieldValues(
        AttributeBuilder abb,
        int listId,
        int nValues,
        boolean respectSubscription,
        int[] subscribedFieldIds)
            throws Exception
    {
        int breakLoops = ControlFlags.breakLoops;

        List<Integer> excluded = null;
        try
        {
            if (respectSubscription)
            {
                // subscribedFieldIds must be non-null here; it is read only when
                // respectSubscription is true.
                excluded = new ArrayList<Integer>(
                    subscribedFieldIds.length);
                for (int i = 0; i < subscribedFieldIds.length; i++)
                {
                    int subscribedFieldId = subscribedFieldIds[i];
                    excluded.add(new Integer(subscribedFieldId));
                    if (breakLoops != 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception abhb)
        {
            throw abhb;
        }
        for (int fieldCount = 0; fieldCount < nValues; fieldCount++)
        {
            int randomNumber = randomFieldIdOfList(listId);
            boolean accepted = true;
            if (respectSubscription)
            {
                // Up to five attempts to find a field that is not already used
                accepted = false;
                // Each slot gets at most five checks. If the first draw and four redraws are all
                // excluded, the loop ends with accepted false, the fifth redraw is never checked,
                // and the slot is skipped, so fewer than nValues fields can be written. For a list
                // of three fields that are all excluded, every slot is skipped.
                int triedCount = 0;
                try
                {
                    while (!accepted && triedCount < 5)
                    {
                        accepted = !excluded.contains(
                            new Integer(randomNumber));
                        if (!accepted)
                        {
                            randomNumber = randomFieldIdOfList(listId);
                        }

                        if (breakLoops != 0)
                        {
                            break;
                        }
                        ++
                            triedCount;
                    }
                }
                catch (Exception abhb)
                {
                    throw abhb;
                }
                if (accepted)
                {
                    // Recording the accepted id keeps later slots of this pass from choosing it
                    // again.
                    excluded.add(new Integer(randomNumber));
                }
            }

            if (accepted)
            {
                Object value = getRandomValueForField(randomNumber);
                writeFieldValue(
                    abb, randomNumber,
                    value);
            }
            if (breakLoops != 0)
            {
                break;
            }
        }
    }

    /**
     * Create a random struct field value
     *
     * @param fieldAddress the struct field
     * @param randomValueMap receives the random value of each member field
     * @return the encoded struct
     */
    public static byte[] getRandomValueForStructField(
        int fieldAddress,
        Map<Integer, Object> randomValueMap)
            throws Exception
    {
        int breakLoops = ControlFlags.breakLoops;
        // The registry entry for fieldAddress must carry a StructDefinition, or the cast throws
        // ClassCastException.
        StructDefinition sf =
            ((StructDefinition)DataDefinitionRegistry.getInstance().getField(
            fieldAddress).getDefinition());

        // Each struct member gets one random value, encoded under its own field id. Members that
        // are themselves structs or maps come back through getRandomValueForField into these
        // builders.
        AttributeBuilder structAb = AttributeBuilder.create(4096);
        try
        {
            for (int i = 0; i < sf.getFields().size(); i++)
            {
                FieldDefinition field = sf.getFields().get(
                    i);
                int fieldId = field.getId();
                Object randomValue =
                    getRandomValueForField(fieldId);
                // randomValueMap receives the same value objects that are encoded, keyed by member
                // id; an existing entry with the same id is replaced.
                randomValueMap.put(
                    new Integer(fieldId), randomValue);
                writeFieldValue(
                    structAb, fieldId, randomValue);
                if (breakLoops != 0)
                {
                    break;
                }
            }
        }
        catch (Exception abhb)
        {
            throw abhb;
        }

        // The builder's buffer can be longer than its content, so only the first getLength bytes
        // are copied into an array of exactly that size.
        byte[] byteArray =
            new byte[structAb.getLength()];
        System.arraycopy(
            structAb.getBuffer(),
            0,
            byteArray,
            0,
            structAb.getLength());
        return byteArray;
    }

    /**
     * Create a random map field value
     *
     * @param fieldAddress the map field
     * @param randomKeyMap receives the random key values of each entry
     * @param randomValueMap receives the random values of each entry
     * @return the encoded map
     */
    public static byte[] getRandomValueForMapField(
        int fieldAddress,
        List<Map<Integer, Object>> randomKeyMap,
        List<Map<Integer, Object>> randomValueMap)
            throws Exception
    {
        int breakLoops = ControlFlags.breakLoops;

        AttributeBuilder mapAb = AttributeBuilder.create(4096);

        //
        // Get the field def for this map
        //
        MapDefinition mf =
            ((MapDefinition)DataDefinitionRegistry.getInstance().getField(
            fieldAddress).getDefinition());

        //
        // Create some random entries
        //
        int nMapEntries = random.nextInt(5);
        // nextInt(5) yields 0 to 4 entries, so an empty map is possible. Each entry writes its
        // encoded key fields as slice 1 and its encoded value fields as slice 2 of mapAb, and adds
        // one map to each output list, so index i of randomKeyMap and of randomValueMap describe
        // the same entry.
        for (int i = 0; i < nMapEntries; i++)
        {
            //
            // Write the map key part
            //
            Map<Integer, Object> keyMap =
                new HashMap<Integer, Object>();

            // Each entry gets fresh builders, so one entry's key or value bytes never carry into
            // the next.
            AttributeBuilder keyAb =
                AttributeBuilder.create(4096);

            try
            {
                for (int j = 0; j < mf.getKeyFields().size(); j++)
                {
                    FieldDefinition field =
                        mf.getKeyFields().get(j);
                    int fieldId = field.getId();
                    Object randomValue =
                        getRandomValueForField(fieldId);
                    keyMap.put(
                        new Integer(fieldId), randomValue);
                    writeFieldValue(
                        keyAb, fieldId, randomValue);
                    if (breakLoops != 0)
                    {
                        break;
                    }
                }
            }
            catch (Exception abhb)
            {
                throw abhb;
            }

            mapAb.putSlice(
                1, keyAb.getBuffer(), keyAb.getLength());
            randomKeyMap.add(keyMap);

            //
            // Write the value part
            //
            Map<Integer, Object> valueMap =
                new HashMap<Integer, Object>();

            AttributeBuilder valueAb =
                AttributeBuilder.create(4096);

            try
            {
                for (int j = 0; j < mf.getValue().size(); j++)
                {
                    FieldDefinition field =
                        mf.getValue().get(j);
                    int fieldId = field.getId();
                    Object randomValue =
                        getRandomValueForField(fieldId);
                    valueMap.put(
                        new Integer(fieldId),
                        randomValue);
                    writeFieldValue(
                        valueAb, fieldId, randomValue);
                    if (breakLoops != 0)
                    {
                        break;
                    }
                }
            }
            catch (Exception abhb)
            {
                throw abhb;
            }

            mapAb.putSlice(
                2, valueAb.getBuffer(), valueAb.getLength());
            randomValueMap.add(valueMap);

            // With breakLoops set, the map holds at most one entry, and that entry holds only its
            // first key field and first value field.
            if (breakLoops != 0)
            {
                break;
            }
        }

        // As with structs, only the used length of the map builder is copied out.
        byte byteArray[] =
            new byte[mapAb.getLength()];
        System.arraycopy(
            mapAb.getBuffer(), 0, byteArray, 0, mapAb.getLength());
        return byteArray;
    }

    public static Object getRandomValueForField(
        int fieldAddress)
            throws Exception
    {
        FieldDefinition field =
            DataDefinitionRegistry.getInstance().getField(fieldAddress);
        int fieldType = field.getType();
        // Type code 223 is handled as a struct and 255 as a map; both are returned as encoded
        // bytes, and the per-member value maps built along the way are discarded.
        if (fieldType == 223)
        {
            return getRandomValueForStructField(fieldAddress, new HashMap<Integer, Object>());
        }
        else if (fieldType == 255)
        {
            return getRandomValueForMapField(
                fieldAddress,
                new ArrayList<Map<Integer, Object>>(),
                new ArrayList<Map<Integer, Object>>());
        }
        else
        {
            try
            {
                // A field counts as unbounded when it has no GUI info or when its range covers the
                // whole long range. For min 0 and max 100 the bounded call below runs, and only
                // the maximum 100 is passed to it, not the minimum.
                if (field.getValueGuiInfo() == null
                    || (field.getValueGuiInfo().getMinValue() <= Long.MIN_VALUE
                    && field.getValueGuiInfo().getMaxValue() >= Long.MAX_VALUE))
                {
                    return RandomValues.getRandomValueForType(fieldType);
                }
            }
            catch (Exception abhb)
            {
                throw abhb;
            }

            // Handle numeric between a specific range
            return RandomValues.getRandomNumericBoundedValueForType(fieldType, field.getValueGuiInfo().getMaxValue());
        }
    }

    /**
     * Write a field value according to the field's type
     */
    public static void writeFieldValue(
        AttributeBuilder abb,
        int fieldAddress,
        Object value)
            throws Exception
    {
        try
        {
            // The AttributeBuilder writer is chosen by the field's type code, and value is cast to
            // the matching wrapper or byte array. The value must therefore come from the generator
            // for the same field, or the cast throws ClassCastException. Type codes not listed
            // fall to default and write nothing.
            FieldDefinition field =
                DataDefinitionRegistry.getInstance().getField(fieldAddress);
            int fieldType = field.getType();

            switch (fieldType)
            {
                case 1:
                    abb.putByte(
                        fieldAddress, ((Byte)value).byteValue());
                    break;
                case 2:
                    abb.putShort(
                        fieldAddress, ((Short)value).shortValue());
                    break;
                case 4:
                    abb.putInt(
                        fieldAddress, ((Integer)value).intValue());
                    break;
                case 8:
                    abb.putLong(
                        fieldAddress, ((Long)value).longValue());
                    break;
                case 36:
                    abb.putFloat(
                        fieldAddress, ((Float)value).floatValue());
                    break;
                case 40:
                    abb.putDouble(
                        fieldAddress, ((Double)value).doubleValue());
                    break;
                case 95:
                    abb.putRawBytes(fieldAddress, (byte[])value);
                    break;
                case 97:
                    abb.putBoolean(
                        fieldAddress, ((Boolean)value).booleanValue());
                    break;
                case 102:
                    abb.putBytes(fieldAddress, (byte[])value);
                    break;
                case 125:
                    // A false value writes nothing for this field; only true leaves a flag entry.
                    if (((Boolean)value).booleanValue())
                    {
                        abb.putFlag(fieldAddress);
                    }
                    break;
                case 127:
                // Codes 223 and 255 carry the byte arrays built by the struct and map methods, so
                // those nested encodings go in as opaque blobs, just like code 127.
                case 223:
                case 255:
                    abb.putBlob(fieldAddress, (byte[])value);
                    break;
                case 132:
                    abb.putUnsignedInt(
                        fieldAddress, ((Integer)value).intValue());
                    break;
                case 136:
                    abb.putUnsignedLong(
                        fieldAddress, ((Long)value).longValue());
                    break;
                case 164:
                case 176:
                    abb.putString(
                        fieldAddress, (byte[])value);
                    break;
                default:
                    break;
            }
        }
        catch (Exception abhb)
        {
            throw abhb;
        }
    }

    /**
     * Get a random, primitive field id
     */
    public static int randomPrimitiveFieldId()
    {
        // The cache is filled on first use; if it ends up with no fields, nextInt(0) throws
        // IllegalArgumentException.
        if (primitiveFields == null)
        {
            loadPrimitiveFields();
        }

        int randomNumber = random.nextInt(
            primitiveFields.size());
        return primitiveFields.get(
            randomNumber).getId();
    }

    /**
     * Get a random field from the given list, or a random primitive
     * field if the list is unknown
     *
     * @param listId
     * @return the field id
     */
    public static int randomFieldIdOfList(
        int listId)
            throws DefinitionNotFoundException
    {
        List<FieldDefinition> listDefs =
            DataDefinitionRegistry.getInstance().getListFields(listId);

        // When the registry returns null for listId, the id comes from any primitive field and
        // need not belong to the list. An empty non-null list makes nextInt(0) throw
        // IllegalArgumentException.
        if (listDefs != null)
        {
            int randomNumber =
                random.nextInt(listDefs.size());
            FieldDefinition field =
                listDefs.get(randomNumber);
            return field.getId();
        }
        else
        {
            return randomPrimitiveFieldId();
        }
    }

    /**
     * Get a random long other than -1
     */
    private static long randomLong()
    {
        int breakLoops = ControlFlags.breakLoops;
        // -1 is the value that makes writeRandomValuesCore skip the built-in fields, so it is
        // redrawn. With breakLoops set, only one draw is made and it is kept even if it is -1.
        long iReturn = -1;
        while (iReturn == -1)
        {
            iReturn = random.nextLong();
            if (breakLoops != 0)
            {
                break;
            }
        }

        return iReturn;
    }

}
