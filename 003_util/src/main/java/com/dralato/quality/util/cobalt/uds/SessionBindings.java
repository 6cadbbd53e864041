/*
 * Holds five nullable binding values (a routing map, an SSL flag, a configuration map, a two-level
 * permission map and a list of access-control strings) behind plain getters and setters. equals
 * and hashCode both walk the same five fields in the same order. toString renders the fields as a
 * single JSON object through Jackson's streaming generator and writes JSON null for any unset
 * field.
 */
package com.dralato.quality.util.cobalt.uds;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * No constructor is declared, so a new instance starts with every field null and is filled only
 * through the setters.
 */
public final class SessionBindings {

    private Map<String, String> routingTable;
    /**
     * A Boolean wrapper rather than a primitive, so null can mean unset; toString writes it as
     * JSON null.
     */
    private Boolean sslEnabled;
    private Map<String, String> applicationConfiguration;
    /**
     * toString writes each outer key as a nested JSON object of its inner map's string pairs.
     */
    private Map<String, Map<String, String>> featureResourcePermissions;
    private List<String> infrastructureAccessControls;
    
    @Override
    public boolean equals(Object aThat) {
        if ( this == aThat ) return true;
        // instanceof also returns false for a null argument, and because the class is final no
        // subclass can make the comparison asymmetric.
        if ( !(aThat instanceof SessionBindings) ) return false;
        SessionBindings that = (SessionBindings) aThat;
        return
            EqualsUtils.areEqual(this.routingTable, that.routingTable) &&
            EqualsUtils.areEqual(this.sslEnabled, that.sslEnabled) &&
            EqualsUtils.areEqual(this.applicationConfiguration, that.applicationConfiguration) &&
            EqualsUtils.areEqual(this.featureResourcePermissions, that.featureResourcePermissions) &&
            EqualsUtils.areEqual(this.infrastructureAccessControls, that.infrastructureAccessControls);
    }
    
    @Override
    public int hashCode() {
        // Starts from the seed 23 and folds in one field per call, so reordering these calls
        // changes every hash value.
        int result = 23;
        result = HashCodeUtils.hash(result, this.routingTable);
        result = HashCodeUtils.hash(result, this.sslEnabled);
        result = HashCodeUtils.hash(result, this.applicationConfiguration);
        result = HashCodeUtils.hash(result, this.featureResourcePermissions);
        result = HashCodeUtils.hash(result, this.infrastructureAccessControls);
        return result;
    }
    
    @Override
    public String toString() {
        try {
            Writer writer = new StringWriter();
            JsonFactory jsonFactory = new JsonFactory();
            JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(writer);
            
            jsonGenerator.writeStartObject();
            
            // With every field null the output is
            // {"RoutingTable":null,"SslEnabled":null,"ApplicationConfiguration":null,"FeatureResourcePermissions":null,"InfrastructureAccessControls":null};
            // map entries follow the map's own iteration order.
            jsonGenerator.writeFieldName("RoutingTable");
            if (this.routingTable != null) {
                jsonGenerator.writeStartObject();
                for (Map.Entry<String, String> entry : this.routingTable.entrySet()) {
                    jsonGenerator.writeStringField(entry.getKey(), entry.getValue());
                }
                jsonGenerator.writeEndObject();
            } else {
                jsonGenerator.writeNull();
            }
            
            // writeBooleanField takes a primitive, so unboxing a null here would throw
            // NullPointerException; the null branch avoids that.
            if (this.sslEnabled != null) {
                jsonGenerator.writeBooleanField("SslEnabled", this.sslEnabled);
            } else {
                jsonGenerator.writeNullField("SslEnabled");
            }
            
            jsonGenerator.writeFieldName("ApplicationConfiguration");
            if (this.applicationConfiguration != null) {
                jsonGenerator.writeStartObject();
                for (Map.Entry<String, String> entry : this.applicationConfiguration.entrySet()) {
                    jsonGenerator.writeStringField(entry.getKey(), entry.getValue());
                }
                jsonGenerator.writeEndObject();
            } else {
                jsonGenerator.writeNull();
            }
            
            // The permissions are wrapped in an object holding a single "FeatureResourcePermissionsMap" field
            jsonGenerator.writeFieldName("FeatureResourcePermissions");
            if (this.featureResourcePermissions != null) {
                // For example, {"f":{"r":"w"}} is rendered as
                // {"FeatureResourcePermissionsMap":{"f":{"r":"w"}}}.
                jsonGenerator.writeStartObject();
                jsonGenerator.writeObjectFieldStart("FeatureResourcePermissionsMap");
                for (Map.Entry<String, Map<String, String>> entry : this.featureResourcePermissions.entrySet()) {
                    jsonGenerator.writeObjectFieldStart(entry.getKey());
                    // An outer entry whose value is null makes entrySet throw
                    // NullPointerException, and neither catch clause below handles it.
                    for (Map.Entry<String, String> interiorEntry : entry.getValue().entrySet()) {
                        jsonGenerator.writeStringField(interiorEntry.getKey(), interiorEntry.getValue());
                    }
                    jsonGenerator.writeEndObject();
                }
                // The first call closes the map object and the second closes the wrapper; dropping
                // either would nest every later field inside the permissions.
                jsonGenerator.writeEndObject();
                jsonGenerator.writeEndObject();
            } else {
                jsonGenerator.writeNull();
            }
            
            jsonGenerator.writeFieldName("InfrastructureAccessControls");
            if (this.infrastructureAccessControls != null) {
                jsonGenerator.writeStartArray();
                for (String infrastructureAccessControl : this.infrastructureAccessControls) {
                    // Each element becomes one JSON string, in list order.
                    jsonGenerator.writeString(infrastructureAccessControl);
                }
                jsonGenerator.writeEndArray();
            } else {
                jsonGenerator.writeNull();
            }
            
            jsonGenerator.writeEndObject();
            // Closing flushes the generator's buffered output into the writer; without it,
            // writer.toString() could miss trailing text.
            jsonGenerator.close();
            
            return writer.toString();
        } catch (JsonGenerationException jge) {
            // JsonGenerationException extends IOException, so it must be caught first. Both are
            // rethrown unchecked so that toString keeps Object's signature, but only the message
            // is carried over, not the cause.
            throw new RuntimeException("A JsonGenerationException occurred during construction of the object's string representation.\n" + jge.getMessage());
        } catch (IOException ioe) {
            throw new RuntimeException("An IOException occurred during construction of the object's string representation.\n" + ioe.getMessage());
        }
    }
    
    /**
     * The getters hand out the stored collection itself, so changes made through the returned
     * collection alter equals, hashCode and toString.
     */
    public Map<String, String> getRoutingTable() {
        return routingTable;
    }
    
    /**
     * The setters store the caller's reference directly, so later changes to the passed collection
     * show up in this object.
     */
    public void setRoutingTable(Map<String, String> routingTable) {
        this.routingTable = routingTable;
    }
    
    public Boolean getSslEnabled() {
        return sslEnabled;
    }
    
    public void setSslEnabled(Boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }
    
    public Map<String, String> getApplicationConfiguration() {
        return applicationConfiguration;
    }
    
    public void setApplicationConfiguration(Map<String, String> applicationConfiguration) {
        this.applicationConfiguration = applicationConfiguration;
    }
    
    public Map<String, Map<String, String>> getFeatureResourcePermissions() {
        return featureResourcePermissions;
    }
    
    public void setFeatureResourcePermissions(Map<String, Map<String, String>> featureResourcePermissions) {
        this.featureResourcePermissions = featureResourcePermissions;
    }
    
    public List<String> getInfrastructureAccessControls() {
        return infrastructureAccessControls;
    }
    
    public void setInfrastructureAccessControls(List<String> infrastructureAccessControls) {
        this.infrastructureAccessControls = infrastructureAccessControls;
    }
}
