/*
 * Generates transfer-object (TO) Java sources and paired export/import bean-mapping XML files from
 * domain classes, found by reflection. main first runs generateFinalObject, which reads a class
 * list resource and, for each listed class, writes an empty TO and, when a creator is given,
 * creator-only mapping files. main then registers the property bundles and loads the rename table,
 * and calls generate for each class in its array. generate picks the fields to copy and asks the
 * shared MappingStrategyManager for a MappingDescription per field. It uses that description both
 * to write a field with getter and setter and to write one property-mapping per direction.
 */
package fr.melvetor.beanmapper.pepito.generator;

import fr.melvetor.beanmapper.pepito.strategy.ArrayMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.BOIdMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.FWKArrayMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.FWKBooleanStrategy;
import fr.melvetor.beanmapper.pepito.strategy.FWKDoubleStrategy;
import fr.melvetor.beanmapper.pepito.strategy.FWKHashMapMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.FWKStringStrategy;
import fr.melvetor.beanmapper.pepito.strategy.ListMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.MappingDescription;
import fr.melvetor.beanmapper.pepito.strategy.MappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.MappingStrategyManager;
import fr.melvetor.beanmapper.pepito.strategy.NoSuchStrategyException;
import fr.melvetor.beanmapper.pepito.strategy.PrimitiveMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.RelationshipMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.RelationshipVectorMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.TBOMappingStrategy;
import fr.melvetor.beanmapper.pepito.strategy.VectorMappingStrategy;
import fr.melvetor.pepito.fwk.bo.DefaultTBO;
import fr.melvetor.pepito.util.RessourceManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class Generator {

    private static final Logger LOGGER = Logger.getLogger(Generator.class.getName());

    /**
     * Maps a class name to the full name of its import target; it stays null until main loads it,
     * so getPE, and therefore generate, may only run after that.
     */
    private static Properties renameClassesProps;
    /**
     * Carrier for one field's generated text: getAttribute fills only expr, getXML fills only the
     * two XML fragments.
     */
    private static class OUT {
        String expr;
        String exportXml;
        String importXml;
        public String getExpr() {
            return expr;
        }
        public void setExpr(String expr) {
            this.expr = expr;
        }
        public String getExportXml() {
            return exportXml;
        }
        public void setExportXml(String xml) {
            this.exportXml = xml;
        }
        public String getImportXml() {
            return importXml;
        }
        public void setImportXml(String importXml) {
            this.importXml = importXml;
        }
    }

    private final String ATTRIBUTE_MODIFIER = "private ";

    private final String METHOD_MODIFIER = "public ";

   /**
    * Static but assigned in the constructor, so each new Generator replaces the manager that every
    * instance's getAttribute, getXML and listMissingTypes use.
    */
   private static MappingStrategyManager manager ;

    /**
     * Registers thirteen strategies; getAttribute and getXML ask the manager for one per field and
     * fall back to its object strategy when getStrategy throws NoSuchStrategyException.
     */
    public Generator() {
        manager = new MappingStrategyManager();
        manager.addStartegy(new PrimitiveMappingStrategy());
        manager.addStartegy(new BOIdMappingStrategy());
        manager.addStartegy(new FWKStringStrategy());
        manager.addStartegy(new FWKBooleanStrategy());
        manager.addStartegy(new FWKDoubleStrategy());
        manager.addStartegy(new  VectorMappingStrategy());
        manager.addStartegy(new  ListMappingStrategy());
        manager.addStartegy(new ArrayMappingStrategy());
        manager.addStartegy(new FWKArrayMappingStrategy());
        manager.addStartegy(new RelationshipMappingStrategy());
        manager.addStartegy(new RelationshipVectorMappingStrategy());
        manager.addStartegy(new FWKHashMapMappingStrategy());
        manager.addStartegy(new TBOMappingStrategy());
    }

    /**
     * Expects three directory prefixes (TO, import, export), each ending with a path separator,
     * because package paths are appended to them without one.
     */
    public static void main(String[] args)   throws Exception {

        Generator gen = new Generator();
        String toDir = args[0];
        String importDir = args[1];
        String exportDir = args[2];
        gen.generateFinalObject(toDir, exportDir, importDir);
        // These bundles are registered after generateFinalObject, which reads only
        // creatorList.properties, and before generate, whose field filtering and converter lookup
        // go through RessourceManager.getString.
        RessourceManager.addBundlePropertiesFile("/fr/melvetor/ndu/exclusionList.properties");
        RessourceManager.addBundlePropertiesFile("/fr/melvetor/ndu/exceptionConverterList.properties");
        renameClassesProps = RessourceManager.getBundleProperties("/fr/melvetor/ndu/renameClassList.properties");
        Class[] list = new Class[]{  };
        for (int i = 0; i < list.length; i++) {
            gen.generate(toDir, exportDir, importDir, list[i]);
        }
        gen.listMissingTypes();



    }



    /**
     * Reports every type the manager recorded as missing while generate ran; with no generate
     * calls the set may be empty and nothing is logged.
     */
    public void listMissingTypes() {
        Iterator iterator = manager.getMissingTypes().iterator();
        while (iterator.hasNext()) {
            String type = (String) iterator.next();
            LOGGER.info("Missing: "  + type);
        }
    }

    private String getTO(Class clazz) {
        return getClassName(clazz) + "TO";
    }

    private String getPE(String packageName, Class clazz) {
        // A rename entry wins outright and is used as the full target name; otherwise the name is
        // built in the class's own package.
        String pe = renameClassesProps.getProperty(clazz.getName(), null);
        if (pe == null) {
            return packageName + "." + getClassName(clazz) + "PE";
        }
        return pe;
    }

    private String getData(Class clazz) {
        return getClassName(clazz) + "BOData";
    }

    /**
     * Drops the package prefix and the last three characters of the simple name, e.g.
     * com.x.OrderTBO: package length 5 plus 1 gives start 6, end 14 minus 3 gives "Order", so
     * getTO yields OrderTO, getData OrderBOData and getMapping OrderMapping.xml.
     */
    private String getClassName(Class clazz) {
        return clazz.getName().substring(clazz.getPackage().getName().length() + 1, clazz.getName().length() - 3);
    }

    private String getMapping(Class clazz) {
        return  getClassName(clazz) + "Mapping.xml";
    }


    /**
     * Writes three files for src: the TO source under toD, and export (src to TO) and import (TO
     * to PE) mappings under exportD and importD, all in package-named subfolders created first.
     */
    public void generate(String toD, String exportD, String importD, Class src) throws  Exception {

        String packageName = src.getPackage().getName();
        String tboName = src.getName();


        // Plain concatenation: with toD "out/" and package com.x this gives "out/com/x".
        String toDir = toD + packageName.replace('.', '/');
        String exportDir = exportD + packageName.replace('.', '/');
        String importDir = importD + packageName.replace('.', '/');

        createDir(exportDir);
        createDir(importDir);
        createDir(toDir);


        String destName = getTO(src);
        String peName = getPE(packageName, src);

        String filename = toDir + "/" + destName + ".java";

        String exportFile = exportDir + "/" + getMapping(src);
        String importFile = importDir + "/" + getMapping(src);

        BufferedWriter writeClass = new BufferedWriter(new FileWriter(filename));
        BufferedWriter exportXML = new BufferedWriter(new FileWriter(exportFile));
        BufferedWriter importXML = new BufferedWriter(new FileWriter(importFile));
        String dataName = getData(src);
        Class data = null;
        // The BOData class is used as the field source only if it exists and src holds a field of
        // exactly that type; in every other case src's own fields are used.
        try {
            data = Class.forName(packageName + "." + dataName);
            if (!hasData(src, data)) {
                data = src;
            }
        } catch (ClassNotFoundException e) {
            LOGGER.info("Class " + tboName + "has no BOData !");
            data = src;
        }
        exportXML.write("<bean-mappings xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"bean-mappings.xsd\" >\n");
        importXML.write("<bean-mappings xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"bean-mappings.xsd\" >\n");

        String exportS =  "<bean-mapping src=\"" + tboName + "\" target=\"" + packageName + "." + destName + "\">\n";
        String importS =  "<bean-mapping src=\"" + packageName + "." + destName + "\" target=\"" + peName + "\">\n";

        //write the package directive
        writeClass.write("package " + packageName + ";\n");
        //write the class name
        writeClass.write("public class " +  getTO(src));
        //write the parent class
        String superTO = null;

        // Unlike createEmptyTO, the parent TO is fixed here whatever src extends.
        superTO = "fr.melvetor.ndu.TO";

        writeClass.write(" extends " + superTO + " {\n");
        // getAllValidFields returns a HashSet, so the order of attributes and property-mappings in
        // the output is not fixed between runs.
        Set fields = getAllValidFields(data);
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            Field f = (Field) iter.next();
            OUT out  = getXML(f , data);
            exportS += out.getExportXml();
            importS += out.getImportXml();
            OUT attributeOut  = getAttribute(f, data);
            writeClass.write(attributeOut.getExpr());
        }



        // Only the export mapping gets the _id entry, appended after the field entries, and
        // without a converter.
        exportS += "<property-mapping src=\"_id\" target=\"_id\"/>\n";

        exportS += "</bean-mapping>\n</bean-mappings>";
        importS += "</bean-mapping>\n</bean-mappings>";

        // The whole XML body is built in memory and written at once, so each mapping file is
        // complete only after this point.
        exportXML.write(exportS);
        importXML.write(importS);

        exportXML.flush();
        exportXML.close();

        importXML.flush();
        importXML.close();

        writeClass.write("}");
        writeClass.flush();
        writeClass.close();
    }


    /**
     * Builds, from the field's MappingDescription, a private field named by getToAttribute plus a
     * public getter and setter of the same type.
     */
    private OUT  getAttribute(Field f, Class clazz) {
        String expr = null;
        MappingDescription  desc = null;
        try {
            MappingStrategy startegy = manager.getStrategy(f);
            desc = startegy.getMapping(clazz, f);
        } catch (NoSuchStrategyException e) {
            LOGGER.warning("Class : " + clazz.getName() + "  " + e.getMessage());
            desc = manager.getObjectStrategy().getMapping(clazz, f);
        }
        expr  = ATTRIBUTE_MODIFIER + " " + desc.getType() + " " + desc.getToAttribute() + ";\n";
        expr  += METHOD_MODIFIER + desc.getType() + " " + desc.getGetMethod() + "() {\nreturn " + desc.getToAttribute() + ";\n}\n";
        expr  += METHOD_MODIFIER + "void "  + desc.getSetMethod() + "(" + desc.getType() + " value) {\nthis." + desc.getToAttribute() + "= value;\n}\n";
        OUT out = new OUT();
        out.setExpr(expr);
        return out;
    }

    /**
     * Returns either an empty string or a converter attribute; a custom entry from the bundles
     * beats the strategy's default, and a custom entry set to the empty string suppresses the
     * default, since converter is then non-null but empty.
     */
    private String getConverter(Class clazz,  Field f, Class defaultConverter, boolean isImport) {
        String converter = getCustomConverter(clazz, f, isImport);
        String xml = "";

        if (converter == null) {
            if (defaultConverter != null) {
                converter = defaultConverter.getName();
            }
        }
        if (converter != null && !converter.equals("")) {
            xml = "converter=\"" + converter + "\"";
        }
        return xml;

    }

    /**
     * Export maps the source attribute to the TO attribute, import maps the TO attribute to the
     * destination attribute; each direction gets its own converter lookup.
     */
    private OUT getXML(Field f, Class clazz) {
        OUT out = new OUT();
        String exportXml = null;
        String importXml = null;
        MappingDescription  desc = null;
        try {
            MappingStrategy startegy = manager.getStrategy(f);
            desc = startegy.getMapping(clazz, f);
        } catch (NoSuchStrategyException e) {
            LOGGER.warning("Class : " + clazz.getName() + "  " + e.getMessage());
            desc = manager.getObjectStrategy().getMapping(clazz, f);
        }

        exportXml = "<property-mapping src=\"" + desc.getSrcAttribute() + "\" target=\"" + desc.getToAttribute() + "\" ";


        exportXml += getConverter(clazz, f, desc.getExportConverter(), false);

        exportXml += "/>\n";

        importXml = "<property-mapping src=\"" + desc.getToAttribute() + "\" target=\"" + desc.getDestAttribute() + "\" ";


        importXml += getConverter(clazz, f, desc.getImportConverter(), true);

        importXml +=  "/>\n";
        out.setExportXml(exportXml);
        out.setImportXml(importXml);




        return out;

    }


    /**
     * @param aClass
     * @return Set of non static non final fields.
     */
    private Set<Field> getValidFields(Class aClass) {
        Set<String> exclusion = new HashSet<String>();

        // Exclusions are a comma-separated list stored under the class's full name; a class with
        // no entry gets "" and so excludes nothing.
        String exclusionList = RessourceManager.getString(aClass.getName(), "");
        StringTokenizer tokens = new StringTokenizer(exclusionList, ",");
        while (tokens.hasMoreElements()) {
            String next = (String) tokens.nextElement();
            exclusion.add(next);
        }
        Set<Field> result = new HashSet<Field>();
        Field[] fields = aClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // A field is kept only if its name does not start with "_pt", it is not excluded, and
            // it is neither final nor static.
            if (!field.getName().startsWith("_pt")
                    && !exclusion.contains(field.getName())
                    && (field.getModifiers() & Modifier.FINAL) == 0
                    && (field.getModifiers() & Modifier.STATIC) == 0) {
                result.add(field);
            }
        }
        return result;

    }

    /**
     * Merges valid fields declared on aClass and on each superclass up to, but not including,
     * Object; a field hidden under the same name in a subclass is a distinct Field and is kept
     * twice.
     */
    private Set<Field> getAllValidFields(Class aClass) {
        Set<Field> result = getValidFields(aClass);

        Class superClass = aClass.getSuperclass();
        while (superClass != Object.class) {
            Set<Field> superFields = getValidFields(superClass);
            result.addAll(superFields);
            superClass = superClass.getSuperclass();
        }
        return result;
    }

    /**
     * Looks up keys like com.x.OrderTBO.amount.export, starting at clazz and moving to each
     * superclass until one has an entry, so the nearest class in the hierarchy wins.
     */
    private String getCustomConverter(Class clazz, Field f, boolean isImport) {
        Class aClass = clazz;
        String converter = null;
        String suffix = "." + f.getName();

        if (isImport) {
            suffix += ".import";
        } else {
            suffix += ".export";
        }

        // Stops at Object or at the first non-null value, so an empty-string entry still ends the
        // search.
        while (!aClass.equals(Object.class) && converter == null) {
            String className = aClass.getName();
            String key = className + suffix;
            converter = RessourceManager.getString(key, null);
            aClass = aClass.getSuperclass();

        }
        return converter;

    }

    private void createDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }


    /**
     * Each key of creatorList.properties is a class name and each value a creator name, an empty
     * value meaning none; Properties iteration order is not defined, so classes are processed in
     * no fixed order.
     */
    private void generateFinalObject(String  toDir, String exportDir, String importDir) throws Exception {

        InputStream is = Generator.class.getResourceAsStream("/fr/melvetor/ndu/creatorList.properties");
        Properties props = new Properties();
        props.load(is);
        Iterator iter  = props.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry prop = (Map.Entry) iter.next();
            // Class.forName throws for a listed name that is not on the classpath, ending the
            // whole run.
            Class src =  Class.forName((String) prop.getKey());
            String creator =  prop.getValue().equals("") ?  null : (String) prop.getValue();

            String packageName = src.getPackage().getName();

            createDir(exportDir + packageName.replace('.', '/'));
            createDir(importDir + packageName.replace('.', '/'));
            createDir(toDir + packageName.replace('.', '/'));
            // Mapping files are written only for classes with a creator; the empty TO is written
            // for every listed class.
            if (creator != null) {
                createCreatorMappingTO(exportDir, importDir, src, creator);
            }
            createEmptyTO(toDir,  src);
        }


    }


    /**
     * The export mapping carries only _id with a string converter; the import mapping has no
     * properties, targets the domain class itself rather than a PE, and names the creator instead.
     */
    private void createCreatorMappingTO(String srcDir, String destDir, Class src, String creator) throws IOException {
        String packageName = src.getPackage().getName();

        String destName = getTO(src);


        String exportFile = srcDir + packageName.replace('.', '/') + "/" + getMapping(src);
        String importFile = destDir + packageName.replace('.', '/') + "/" + getMapping(src);


        BufferedWriter exportXML = new BufferedWriter(new FileWriter(exportFile));
        BufferedWriter importXML = new BufferedWriter(new FileWriter(importFile));
        String tboName = src.getName();

        exportXML.write("<bean-mappings xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"bean-mappings.xsd\" >\n");
        importXML.write("<bean-mappings xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"bean-mappings.xsd\" >\n");

        String exportS =  "<bean-mapping src=\"" + tboName + "\" target=\"" + packageName + "." + destName + "\">\n";
        exportS += "<property-mapping src=\"_id\" target=\"_id\" converter=\"fr.melvetor.ndu.converter.from.BOIDToStringConverter\"/>\n";

        String importS =  "<bean-mapping src=\"" + packageName + "." + destName + "\" target=\"" + tboName + "\" creator=\"" + creator + "\">\n";


        exportS += "</bean-mapping>\n</bean-mappings>";
        importS += "</bean-mapping>\n</bean-mappings>";

        exportXML.write(exportS);
        importXML.write(importS);

        importXML.flush();
        importXML.close();

        exportXML.flush();
        exportXML.close();
    }





    private void createEmptyTO(String destDir, Class src) throws IOException {

        String packageName = src.getPackage().getName();
        String dirName = destDir   + packageName.replace('.', '/');
        String destName = getTO(src);
        String filename = dirName + "/" + destName + ".java";
        // generateFinalObject() creates the TO directory for this package before calling this
        // method, otherwise FileWriter fails.
        BufferedWriter writeClass = new BufferedWriter(new FileWriter(filename));

        //write the package directive
        writeClass.write("package " + packageName + ";\n");
        //write the class name
        writeClass.write("public class " +  getTO(src));
        //write the parent class if any.
        String superTO = null;
        // A direct DefaultTBO subclass extends the base TO; any other parent gets its TO name in
        // the parent's own package, e.g. parent com.y.BaseTBO gives com.y.BaseTO.
        if (src.getSuperclass().equals(DefaultTBO.class)) {
            superTO = "fr.melvetor.ndu.TO";
        } else {
            //use the package name of the tbo
            Class superClassTO = src.getSuperclass();
            superTO = superClassTO.getPackage().getName() + "." + getTO(superClassTO);
        }
        writeClass.write(" extends " + superTO + " {\n");
        writeClass.write("}");
        writeClass.flush();
        writeClass.close();

    }


    /**
     * True when any valid field of src, inherited ones included, has exactly the type data; a
     * subtype or an array of it does not count.
     */
    private boolean hasData(Class src, Class data) {
        Set<Field>  set = getAllValidFields(src);
        Iterator<Field> iterator = set.iterator();
        while (iterator.hasNext()) {
            Field f = iterator.next();
            if (f.getType().equals(data)) {
                return true;
            }
        }
        return false;
    }


}
