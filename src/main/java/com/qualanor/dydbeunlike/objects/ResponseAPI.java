package com.qualanor.dydbeunlike.objects;

import com.qualanor.dydbeunlike.volley.BasicInformationsRequest;

import java.util.List;

// Response data download class with a list with information, using "basicInformationRequest" and data in another objects depending of fragment request called
public class ResponseAPI {

        BasicInformationsRequest basicInformationsRequest;
        /**
         * Wildcard list: elements come out as Object, and nothing except null can be added through
         * it.
         */
        List<?> items;

        public ResponseAPI() {

        }

        public ResponseAPI(BasicInformationsRequest basicInformationsRequest, List<?> items) {

            this.basicInformationsRequest = basicInformationsRequest;
            this.items = items;
        }

        public BasicInformationsRequest getBasicInformationsRequest() {
            return basicInformationsRequest;
        }

        public void setBasicInformationsRequest(BasicInformationsRequest basicInformationsRequest) {
            this.basicInformationsRequest = basicInformationsRequest;
        }

        public List<?> getItems() {
            return items;
        }

        public void setItems(List<?> items) {
            this.items = items;
        }

}
