/*
 * Fills PolicyResponse from an XML answer with a pull parser. Inside the IFC_PRIVATE_RESPONSE
 * element it accepts result, version and policyUrl, each at most once, rejects any other element,
 * and requires a result by the end of the document. Every failure, including its own checks, is
 * rethrown as E0154 with the original error as cause.
 */
package com.weldano.tad.sdk.message;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.weldano.tad.sdk.exception.ResponseException;

public class PolicyXmlParser extends PolicyResponse{


    public PolicyXmlParser(){
        super();
    }

    @Override
    public void parseBody(String body)throws ResponseException {

        try {
            XmlPullParserFactory factory;

            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            final XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(body));

            // Returns the type of current event: START_TAG, END_TAG, etc..
            int eventType = parser.getEventType();
            do {

                // Only start tags are inspected; text and end tags between fields are skipped.
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();

                    if(!"IFC_PRIVATE_RESPONSE".equals(tagName) ){

                        if("result".equals(tagName)){

                            // Duplicates are detected from the stored values: status starts null,
                            // while version and policyUrl count as present only when non-empty, so
                            // an empty first version does not block a second one. An instance that
                            // has already parsed fails on its next result, so each answer needs a
                            // new instance.
                            if(getStatus()!=null){
                                ResponseException ise =
                                        new ResponseException("!E0147:only one result is allowed ");
                                throw ise;
                            }

                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which next then passes.
                            setStatus(parser.nextText());

                        }else if("version".equals(tagName)){

                            if(!TextUtils.isEmpty(getVersion())){
                                ResponseException ise =
                                        new ResponseException("!E0148:only one version is allowed ");
                                throw ise;
                            }

                            setVersion(parser.nextText());

                        }else if("policyUrl".equals(tagName)){

                            if(!TextUtils.isEmpty(getPolicyUrl())){
                                ResponseException ise =
                                        new ResponseException("!E0149:only one policyUrl is allowed ");
                                throw ise;
                            }

                            setPolicyUrl(parser.nextText());

                        }else{
                            ResponseException ise =
                                    new ResponseException("!E0152:unknown field '"+tagName+
                                            "' in person record");
                            throw ise;
                        }

                    }



                }

                eventType = parser.next();
            }while(eventType != XmlPullParser.END_DOCUMENT);

            // A root holding just a result element passes, leaving version and policyUrl null; one
            // without a result fails here.
            if(getStatus()==null){
                ResponseException ise =
                        new ResponseException("!E0151:only one result is required ");
                throw ise;
            }



        } catch (Throwable e) {
            ResponseException ise =
                    new ResponseException("!E0154: invalid response message", e);
            throw ise;
        }
    }


}
